package app.ad.core;

import ad.config.AdConfig;
import ad.core.AdLoadedItem;
import ad.core.DeviceInfo;
import ad.core.LoadLevel;
import app.ad.core.model.AdItem;
import app.cache.file.CacheFile;
import app.cache.request.Session;
import app.overlay.AdSlotKey;
import app.resource.CacheStore;
import app.sdk.ad.core.model.PlacementEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stored ad list of a snapshot: the ads, the time each ad may next play (expiries, ms), and per
 * slot id the ads placed there with their remaining count (extras). Lists and maps are kept as
 * passed.
 */
public class AdDataSet {
    public final List<AdConfig> ads;
    public final Map<AdItem, Long> expiries;
    public final Map<String, List<PlacementEntry>> extras;

    public AdDataSet(List<AdConfig> ads, Map<AdItem, Long> expiries, Map<String, List<PlacementEntry>> extras) {
        this.ads = ads;
        this.expiries = expiries;
        this.extras = extras;
    }

    /**
     * The candidates for the session's slot: every ad placed in the slot, with its remaining count,
     * how far its resources are downloaded and the time it may next play (0 when not set).
     */
    public List<AdLoadedItem> find(Session session, CacheStore storage, DeviceInfo deviceState, long now) {
        List<AdLoadedItem> items = new ArrayList<>();
        List<PlacementEntry> entries = extras.get(session.token);
        if (entries == null) {
            return items;
        }
        for (PlacementEntry entry : entries) {
            for (AdConfig ad : ads) {
                if (!entry.adItem.equals(ad.item)) {
                    continue;
                }
                Long next = expiries.get(ad.item);
                items.add(new AdLoadedItem(ad, entry.state, loadLevel(ad, storage),
                        next == null ? 0L : next.longValue()));
            }
        }
        return items;
    }

    /**
     * The lowest level over the ad's resources: COMPLETE when every file is complete, ENOUGH when a
     * partially cached movie has data, NEVER when a file has nothing yet, INSUFFICIENT otherwise.
     */
    public static LoadLevel loadLevel(AdConfig ad, CacheStore storage) {
        LoadLevel lowest = LoadLevel.COMPLETE;
        for (AdSlotKey key : ad.slotKeys) {
            CacheFile file = storage.getResource(key);
            LoadLevel level;
            if (file.isComplete()) {
                level = LoadLevel.COMPLETE;
            } else {
                Integer size = file.getDownloadedFileSize().value;
                if (size == null || size == 0) {
                    level = LoadLevel.NEVER;
                } else if (key.equals(ad.slotKey) && ad.playerType == app.ad.core.model.PlayerType.PARTIAL_CACHE_PLAYER) {
                    level = LoadLevel.ENOUGH;
                } else {
                    level = LoadLevel.INSUFFICIENT;
                }
            }
            if (level.level < lowest.level) {
                lowest = level;
            }
        }
        return lowest;
    }
}
