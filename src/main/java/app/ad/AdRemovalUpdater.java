/*
 * Removes from the current snapshot each ad whose item appears in removeKeys and deletes those
 * keys from the expiry map, reporting the removed ads through the caller-supplied removedAds list.
 * It keeps the snapshot's extras and key and only refreshes the timestamp from the controller
 * clock.
 */
package app.ad;

import app.ad.core.AdDataSet;
import app.cache.file.Snapshot;
import app.cache.file.StateHolder;
import app.ad.core.model.AdItem;
import ad.config.AdConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRemovalUpdater implements StateHolder.StateUpdater {
    public final EventController adLoader;

    public final List removedAds;

    public final Collection removeKeys;

    public AdRemovalUpdater(EventController adManager, List adConfigs, Collection keys) {
        this.adLoader = adManager;
        this.removedAds = adConfigs;
        this.removeKeys = keys;
    }

    @Override
    public Snapshot apply(Snapshot snapshot) {
        List arrayList = new ArrayList(snapshot.config.ads);
        Map hashMap = new HashMap(snapshot.config.expiries);
        // Cleared first so the list reflects only this call's removals.
        this.removedAds.clear();
        for (AdConfig ad : (List<AdConfig>) arrayList) {
            if (this.removeKeys.contains(ad.item)) {
                this.removedAds.add(ad);
            }
        }
        arrayList.removeAll(this.removedAds);
        // Expiry entries are removed for every given key, including keys that matched no ad.
        for (AdItem key : (Collection<AdItem>) this.removeKeys) {
            hashMap.remove(key);
        }
        return new Snapshot(new AdDataSet(arrayList, hashMap, snapshot.config.extras), snapshot.key, this.adLoader.clock.now());
    }
}
