/*
 * Calls onClosedAd on the shared AdCallbacks.listener, which must be non-null when this runs.
 */
package ad.cache;

public final class ClosedAdTask implements Runnable {
    public final String adId;

    public ClosedAdTask(String adId) {
        this.adId = adId;
    }

    @Override
    public void run() {
        AdCallbacks.listener.onClosedAd(adId);
    }
}
