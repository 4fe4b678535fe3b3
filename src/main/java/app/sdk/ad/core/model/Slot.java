package app.sdk.ad.core.model;

/**
 * A slot the ad may be shown in, and the priority that picks the ad's view settings for it.
 */
public class Slot {
    public final String slotId;
    public final int priority;

    public Slot(String slotId, int priority) {
        this.slotId = slotId;
        this.priority = priority;
    }
}
