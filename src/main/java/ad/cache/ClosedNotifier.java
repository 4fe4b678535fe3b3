/*
 * Deferred onClosedAd call on the given listener with its ad id, for whichever thread executes it.
 */
package ad.cache;

public final class ClosedNotifier implements Runnable {
    public final AdListener2 listener;
    public final String adId;

    public ClosedNotifier(AdListener2 listener, String adId) {
        this.listener = listener;
        this.adId = adId;
    }

    @Override
    public void run() {
        listener.onClosedAd(adId);
    }
}
