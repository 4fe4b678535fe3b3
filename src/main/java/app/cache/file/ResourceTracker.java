/*
 * Creates CacheGroups from the CacheStore and keeps weak references to them, so releasing cache
 * entries can spare keys still in use. releaseUnused merges the caller's active keys with the keys
 * of every still-reachable group whose active flag is set, then passes that set to the store.
 * Groups that the garbage collector has already cleared no longer protect their keys.
 */
package app.cache.file;

import app.resource.CacheStore;
import app.util.WeakList;

import app.overlay.AdSlotKey;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResourceTracker {
    public CacheStore store;
    public WeakList<CacheGroup> groups;

    public ResourceTracker(CacheStore store) {
        this.store = store;
        this.groups = new WeakList<>();
    }

    public synchronized CacheGroup createGroup(List<AdSlotKey> keys) {
        CacheGroup group = new CacheGroup(this.store.getResources(keys));
        this.groups.items.add(new WeakReference(group));
        return group;
    }

    public synchronized void releaseUnused(Set<AdSlotKey> active) {
        Set<AdSlotKey> keep = new HashSet();
        keep.addAll(active);

        for (CacheGroup group : this.groups.toList()) {
            if (group.active) {
                keep.addAll(group.entries.keySet());
            }
        }

        this.store.releaseUnused(keep);
    }
}
