/*
 * Deferred onFinishedAd call. The fields fill AdListener2.onFinishedAd by position: creativeId
 * goes to watchedTime, rewarded to skipped, and duration to reward.
 */
package ad.cache;

public final class FinishedNotifier implements Runnable {
    public final AdListener2 listener;
    public final int creativeId;
    public final boolean rewarded;
    public final int duration;
    public final String zoneId;

    public FinishedNotifier(AdListener2 listener, int creativeId, boolean rewarded, int duration, String zoneId) {
        this.listener = listener;
        this.creativeId = creativeId;
        this.rewarded = rewarded;
        this.duration = duration;
        this.zoneId = zoneId;
    }

    @Override
    public void run() {
        listener.onFinishedAd(creativeId, rewarded, duration, zoneId);
    }
}
