/*
 * Returns a snapshot whose expiry map sets adKey to a fixed far-future timestamp, keeping the ads,
 * extras and key and stamping the time from the controller clock.
 */
package app.ad;

import app.ad.core.AdDataSet;
import app.cache.file.Snapshot;
import app.cache.file.StateHolder;
import app.ad.core.model.AdItem;

import java.util.HashMap;
import java.util.Map;

public class ExpiryExtender implements StateHolder.StateUpdater {
    public final EventController adLoader;

    public final AdItem adKey;

    public ExpiryExtender(EventController adManager, AdItem item) {
        this.adLoader = adManager;
        this.adKey = item;
    }

    @Override
    public Snapshot apply(Snapshot snapshot) {
        Map hashMap = new HashMap(snapshot.config.expiries);
        // 2100-01-01T00:00:00Z
        hashMap.put(this.adKey, Long.valueOf(4102444800000L));
        return new Snapshot(new AdDataSet(snapshot.config.ads, hashMap, snapshot.config.extras), snapshot.key, this.adLoader.clock.now());
    }
}
