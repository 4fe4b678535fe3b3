/*
 * Immutable record of a tracking name, its URL and an enabled flag, stored without validation.
 */
package ad.core;

public class TrackingInfo {
    public final String name;
    public final String url;
    public final boolean enabled;

    public TrackingInfo(String name, String url, boolean enabled) {
        this.name = name;
        this.url = url;
        this.enabled = enabled;
    }
}
