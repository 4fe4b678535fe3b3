/*
 * Deferred onClickedAd call on the given listener with its ad id, for whichever thread executes
 * it.
 */
package ad.cache;

public final class ClickedNotifier implements Runnable {
    public final AdListener2 listener;
    public final String adId;

    public ClickedNotifier(AdListener2 listener, String adId) {
        this.listener = listener;
        this.adId = adId;
    }

    @Override
    public void run() {
        listener.onClickedAd(adId);
    }
}
