/*
 * Holds the cache files resolved for a set of slot keys; while active stays true, ResourceTracker
 * keeps those keys from being released.
 */
package app.cache.file;

import app.overlay.AdSlotKey;

import java.util.Map;

public class CacheGroup {
    public final Map<AdSlotKey, CacheFile> entries;
    public boolean active;

    public CacheGroup(Map<AdSlotKey, CacheFile> entries) {
        this.entries = entries;
        this.active = true;
    }

    public CacheFile getEntry(AdSlotKey key) {
        return this.entries.get(key);
    }
}
