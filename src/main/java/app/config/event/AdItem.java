package app.config.event;

/**
 * A progress point bound to the beacon action it sends.
 */
public class AdItem {
    public final ViewTrackerConfig trigger;
    public final AdActionType action;

    public AdItem(ViewTrackerConfig trigger, AdActionType action) {
        this.trigger = trigger;
        this.action = action;
    }
}
