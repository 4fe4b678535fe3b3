package ad.cache;

/**
 * Deferred onStartedAd call on the given listener with its ad id, for whichever thread executes
 * it.
 */
public final class StartedNotifier implements Runnable {
    public final AdListener2 listener;
    public final String adId;

    public StartedNotifier(AdListener2 listener, String adId) {
        this.listener = listener;
        this.adId = adId;
    }

    @Override
    public void run() {
        listener.onStartedAd(adId);
    }
}
