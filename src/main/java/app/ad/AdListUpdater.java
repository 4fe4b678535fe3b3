/*
 * Builds a new ad snapshot from the current one. It removes each ad whose item is listed in
 * removeKeys, appends addedAds, merges addedKeyMap into the expiry map, and then drops expiry
 * entries whose item no longer belongs to any ad in the list. The removed AdConfig objects are
 * written into the caller-supplied removedAds list, so the caller can read them after apply
 * returns. The result carries extraMap and adSet in place of the old extras and key, and is
 * stamped with the controller clock's current time.
 */
package app.ad;

import app.ad.core.AdDataSet;
import app.cache.file.Snapshot;
import app.cache.file.StateHolder;
import ads.media.MediaConfig;
import app.ad.core.model.AdItem;
import ad.config.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdListUpdater implements StateHolder.StateUpdater {
    public final EventController adLoader;

    public final List removedAds;

    public final List removeKeys;

    public final List addedAds;

    public final Map addedKeyMap;

    public final Map extraMap;

    public final MediaConfig adSet;

    public AdListUpdater(EventController adManager, List adConfigs, List list, List addedAds, Map map, Map map2, MediaConfig mediaConfig) {
        this.adLoader = adManager;
        this.removedAds = adConfigs;
        this.removeKeys = list;
        this.addedAds = addedAds;
        this.addedKeyMap = map;
        this.extraMap = map2;
        this.adSet = mediaConfig;
    }

    @Override
    public Snapshot apply(Snapshot snapshot) {
        List arrayList = new ArrayList(snapshot.config.ads);
        Map hashMap = new HashMap(snapshot.config.expiries);
        // Cleared first so that removedAds holds only this call's removals when apply runs more
        // than once.
        this.removedAds.clear();
        for (AdConfig ad : (List<AdConfig>) arrayList) {
            if (this.removeKeys.contains(ad.item)) {
                this.removedAds.add(ad);
            }
        }
        // Removal runs before addition, so an added ad whose item is also in removeKeys survives;
        // e.g. removing item A and adding a new A ad leaves only the new one.
        arrayList.removeAll(this.removedAds);
        arrayList.addAll(this.addedAds);
        // Entries in addedKeyMap overwrite existing expiries for the same item.
        hashMap.putAll(this.addedKeyMap);
        Set hashSet = new HashSet();
        for (AdConfig ad : (List<AdConfig>) arrayList) {
            hashSet.add(ad.item);
        }
        // Drop map entries whose ad is no longer in the list
        List arrayList2 = new ArrayList();
        // Keys are gathered here and removed in a second loop, since removing from the map while
        // iterating its key set would throw ConcurrentModificationException.
        for (AdItem key : (Set<AdItem>) hashMap.keySet()) {
            if (!hashSet.contains(key)) {
                arrayList2.add(key);
            }
        }
        for (AdItem key : (List<AdItem>) arrayList2) {
            hashMap.remove(key);
        }
        AdDataSet dataSet = new AdDataSet(arrayList, hashMap, this.extraMap);
        return new Snapshot(dataSet, this.adSet, this.adLoader.clock.now());
    }
}
