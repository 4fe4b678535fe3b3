package ad.cache;

/**
 * Gives the payload builders (AdEventParams, DeviceInfoParams, VolumeParams ...) and ScriptCallTask
 * the overlay they belong to.
 */
public class AdEventSource {
    public final AdPlaybackState source;

    public AdEventSource(AdPlaybackState source) {
        this.source = source;
    }
}
