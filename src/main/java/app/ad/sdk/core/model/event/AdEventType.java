package app.ad.sdk.core.model.event;

/**
 * Events that third-party tracker URLs are attached to. A non-repeatable event sends each URL once
 * per controller.
 */
public enum AdEventType {
    CLICK_BEACON(true),
    IMPRESSION(false),
    ERROR(false),
    CLOSE(false),
    LOADED(false),
    REWIND(true),
    VT_100(false),
    PAUSE(true),
    RESUME(true),
    VIEWABLE_IMPRESSION(false);

    public final boolean repeatable;

    AdEventType(boolean repeatable) {
        this.repeatable = repeatable;
    }
}
