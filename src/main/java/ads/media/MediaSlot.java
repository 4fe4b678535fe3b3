package ads.media;

import app.ad.AdFormat;

import java.util.List;

/**
 * One deliverable slot of a MediaConfig. trackingEvents is kept as the list passed in.
 * minViewRatio has no range check here.
 */
public class MediaSlot {
    public final String slotType;
    public final List<AdFormat> trackingEvents;
    public final boolean required;
    public final boolean skippable;
    public final double minViewRatio;
    /**
     * Set by the reader of the config: whether native-API sessions may load this slot, and whether
     * a load asks the ad check host first.
     */
    public boolean nativeApiAllowed;
    public boolean adCheckEnabled;

    public MediaSlot(
            final String slotType,
            final List<AdFormat> trackingEvents,
            final boolean required,
            final boolean skippable,
            final double minViewRatio) {
        this.slotType = slotType;
        this.trackingEvents = trackingEvents;
        this.required = required;
        this.skippable = skippable;
        this.minViewRatio = minViewRatio;
    }
}
