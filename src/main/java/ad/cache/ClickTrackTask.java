/*
 * Runnable that hands a URL to the tracker's AdEventListener.onMessage on whichever thread
 * executes it.
 */
package ad.cache;

public class ClickTrackTask implements Runnable {
    public final TrackingController tracker;
    public final String url;

    public ClickTrackTask(TrackingController tracker, String url) {
        this.tracker = tracker;
        this.url = url;
    }

    @Override
    public void run() {
        tracker.settings.onMessage(url);
    }
}
