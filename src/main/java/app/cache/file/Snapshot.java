/*
 * Immutable record pairing an AdDataSet and a MediaConfig with a timestamp; StateHolder keeps
 * these as its current and past states.
 */
package app.cache.file;

import app.ad.core.AdDataSet;
import ads.media.MediaConfig;

public class Snapshot {
    public final AdDataSet config;
    public final MediaConfig key;
    public final long timestamp;

    public Snapshot(AdDataSet config, MediaConfig key, long timestamp) {
        this.config = config;
        this.key = key;
        this.timestamp = timestamp;
    }
}
