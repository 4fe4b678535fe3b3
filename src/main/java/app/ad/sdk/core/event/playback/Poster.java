/*
 * Collects resources whose key is marked inMemory, skipping keys already queued. It downloads them
 * through BoxSource.fetch, which continues partial files. A key that fails stays in pending and is
 * tried again on the next add or resume, both run on the handler by PostBatch.
 */
package app.ad.sdk.core.event.playback;

import android.os.Handler;

import ad.config.AdConfig;
import app.ad.AdLogger;
import app.ad.sdk.core.event.display.BoxSource;
import app.overlay.AdSlotKey;
import app.resource.CacheStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The image download queue: the resources an ad keeps permanently (images), fetched the way the
 * movie queue fetches movies.
 */
public class Poster {
    public final Handler handler;
    public final CacheStore store;
    public final AdLogger logger;
    public final List<AdSlotKey> pending = new ArrayList<>();

    public Poster(Handler handler, CacheStore store, AdLogger logger) {
        this.handler = handler;
        this.store = store;
        this.logger = logger;
    }

    public void add(List<AdConfig> ads) {
        for (AdConfig ad : ads) {
            for (AdSlotKey key : ad.slotKeys) {
                if (key.inMemory && !pending.contains(key)) {
                    pending.add(key);
                }
            }
        }
        resume();
    }

    public void resume() {
        Iterator<AdSlotKey> it = pending.iterator();
        while (it.hasNext()) {
            // fetch returns true at once for a file that already exists, so an image finished
            // earlier is dropped without a request.
            if (BoxSource.fetch(store, it.next(), logger)) {
                it.remove();
            }
        }
    }
}
