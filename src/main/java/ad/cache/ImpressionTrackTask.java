package ad.cache;

/**
 * Passes a finished tracking URL to the tracker's AdEventListener.onTrackingUrl; openTrackingUrl
 * runs it on a new thread.
 */
public class ImpressionTrackTask implements Runnable {
    public final TrackingController tracker;
    public final String url;

    public ImpressionTrackTask(TrackingController tracker, String url) {
        this.tracker = tracker;
        this.url = url;
    }

    @Override
    public void run() {
        tracker.settings.onTrackingUrl(url);
    }
}
