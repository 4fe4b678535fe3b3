package app.cache.file;

import ad.core.AdSetting;
import ads.media.MediaConfig;

/**
 * Immutable state value held by StateHolder. A change of key triggers listener notifications.
 */
public class Snapshot {
    public final AdSetting config;
    public final MediaConfig key;
    public final long timestamp;

    public Snapshot(AdSetting config, MediaConfig key, long timestamp) {
        this.config = config;
        this.key = key;
        this.timestamp = timestamp;
    }
}
