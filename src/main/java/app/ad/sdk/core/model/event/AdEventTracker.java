package app.ad.sdk.core.model.event;

/**
 * A third-party URL that is requested when its event occurs.
 */
public class AdEventTracker {
    public final AdEventType eventType;
    public final String url;

    public AdEventTracker(AdEventType eventType, String url) {
        this.eventType = eventType;
        this.url = url;
    }
}
