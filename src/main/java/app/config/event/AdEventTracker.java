package app.config.event;

/**
 * A tracker URL sent when its progress point is reached.
 */
public class AdEventTracker {
    public final ViewTrackerConfig trigger;
    public final String url;

    public AdEventTracker(ViewTrackerConfig trigger, String url) {
        this.trigger = trigger;
        this.url = url;
    }
}
