/*
 * Applies ad configuration batches to the shared task queue and persists them through AdStorage.
 * applyBatch splits a batch into timestamp updates, deletions and placement mappings, and drops
 * ads outside their display window. It then calls applyOperations, which updates the queue,
 * notifies the playback and display reporters, stores displaced ads, and checks and commits the
 * new ones. After a successful store, resources whose slot keys no ad in the queue history still
 * uses are released. lastTimestamp, guarded by lock, is the only mutable field and is shared by
 * applyOperations and setLastUpdate.
 */
package app.ad;

import ad.core.AdConfig;
import ad.core.AdConfigSerializer;
import ad.core.AdEligibilityChecker;
import app.cache.file.ResourceTracker;
import app.cache.file.Snapshot;
import app.cache.file.StateHolder;
import app.ad.sdk.core.event.display.BoxSource;
import app.ad.sdk.core.event.playback.Poster;
import ads.media.MediaConfig;
import app.sdk.ad.core.model.PlacementEntry;
import app.ad.core.model.AdItem;
import app.sdk.ad.core.model.ConfigEvent;
import app.overlay.AdSlotKey;
import app.util.Clock;
import app.util.Result;
import app.util.VoidResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventController {
    static {
        EventController.class.toString();
    }

    /**
     * Guards lastTimestamp only; the queue and storage calls run outside it.
     */
    public final Object lock = new Object();
    public final Poster playbackEvents;
    public final StateHolder taskQueue;
    public final AdStorage storage;
    public final BoxSource displayEvents;
    public final ResourceTracker deleter;
    public final Clock clock;
    public final AdEligibilityChecker expiryPolicy;
    /**
     * Time of the last applied update, zero until the first one; applyOperations swaps it for the
     * current time and later hands the previous value to storage.
     */
    public long lastTimestamp = 0;

    public EventController(StateHolder taskQueue, AdStorage storage, AdEligibilityChecker expiryPolicy,
                    ResourceTracker deleter, Poster playbackEvents, BoxSource displayEvents, Clock clock) {
        this.taskQueue = taskQueue;
        this.storage = storage;
        this.expiryPolicy = expiryPolicy;
        this.deleter = deleter;
        this.playbackEvents = playbackEvents;
        this.displayEvents = displayEvents;
        this.clock = clock;
    }

    // Applies a batch of ads, operations and mappings; the result tells whether any ad was rejected
    public Result<Boolean> applyBatch(AdConfig batch) {
        // Collect timestamp updates and deletions from extras
        Map<AdItem, Long> nextPlayableTimes = new HashMap<>();
        List<AdItem> deletedItems = new ArrayList<>();
        // Only SET_NEXT_PLAYABLE_TIMESTAMP_MS and DELETE operations are used and other kinds are
        // ignored; when a key repeats, the last timestamp seen for it wins.
        for (ConfigEvent operation : batch.extras) {
            if (operation.type == ConfigEvent.Kind.SET_NEXT_PLAYABLE_TIMESTAMP_MS) {
                nextPlayableTimes.put(operation.key, operation.value);
            } else if (operation.type == ConfigEvent.Kind.DELETE) {
                deletedItems.add(operation.key);
            }
        }
        // Copy ad grouping mappings
        Map<String, List<PlacementEntry>> adsByKey = new HashMap<>();
        // A null mapping table leaves the copy empty; the lists are the batch's own references,
        // not copies.
        if (batch.adsByKey != null) {
            for (Map.Entry<String, List<PlacementEntry>> entry : batch.adsByKey.entrySet()) {
                adsByKey.put(entry.getKey(), entry.getValue());
            }
        }
        // Validate new ads against expiration policy
        long now = clock.now();
        boolean hasRejected = false;
        List<ad.config.AdConfig> validAds = new ArrayList<>();
        // Example: with three ads, one of them outside its display window at now, two are stored
        // and the result is true. Rejection marks the result but does not fail the batch.
        for (ad.config.AdConfig ad : batch.ads) {
            if (!expiryPolicy.isWithinDisplayWindow(ad, now)) {
                hasRejected = true;
            } else {
                validAds.add(ad);
            }
        }
        // Store updated batch
        VoidResult storeResult = applyOperations(validAds, deletedItems, nextPlayableTimes, adsByKey, batch.media);
        // A store failure returns before any resource is released, so nothing is deleted for a
        // batch that was not saved.
        if (!storeResult.success) {
            return Result.ofError(storeResult.error);
        }
        // Gather all references still in use
        Set<ad.config.AdConfig> allAds = new HashSet<>();
        // Every snapshot in the queue history counts, so a slot key stays in use while any kept
        // snapshot still refers to an ad that holds it.
        for (Snapshot s : this.taskQueue.getHistory()) {
            allAds.addAll(s.config.ads);
        }
        Set<AdSlotKey> activeRefs = new HashSet<>();
        for (ad.config.AdConfig ad : allAds) {
            activeRefs.addAll(ad.slotKeys);
        }
        // Release resources no longer referenced
        this.deleter.releaseUnused(activeRefs);
        return Result.ofValue(hasRejected);
    }

    public VoidResult applyOperations(List<ad.config.AdConfig> ads, List<AdItem> deletedItems, Map<AdItem, Long> nextPlayableTimes, Map<String, List<PlacementEntry>> adsByKey, MediaConfig mediaConfig) {
        List<ad.config.AdConfig> removed = new ArrayList<>();
        // The removed list starts empty; whatever the updater adds to it during the queue update
        // is written back to storage below.
        this.taskQueue.update(new AdListUpdater(this, removed, deletedItems, ads, nextPlayableTimes, adsByKey, mediaConfig));
        long now = this.clock.now();
        long prevTimestamp;
        // Reads and replaces lastTimestamp in one locked step so a concurrent setLastUpdate cannot
        // slip in between the read and the write.
        synchronized (this.lock) {
            prevTimestamp = this.lastTimestamp;
            this.lastTimestamp = now;
        }
        Poster pixelLoader = this.playbackEvents;
        // Both reporters receive the accepted ads on their own handlers, so these notifications
        // run later whatever the storage outcome below.
        pixelLoader.handler.post(new app.ad.sdk.core.event.playback.PostBatch(pixelLoader, ads));
        BoxSource boxReporter = this.displayEvents;
        boxReporter.handler.post(new app.ad.sdk.core.event.display.BoxSourceTask(boxReporter, ads));
        for (ad.config.AdConfig ad : removed) {
            this.storage.store(ad);
        }
        // The first failing check returns its result at once, which skips both commit and
        // restoreTimestamp.
        for (ad.config.AdConfig ad : ads) {
            VoidResult result = this.storage.check(ad);
            if (!result.success) {
                return result;
            }
        }
        VoidResult finalResult = this.storage.commit(new AdConfigSerializer(nextPlayableTimes, adsByKey, mediaConfig), now);
        if (!finalResult.success) {
            return finalResult;
        }
        // Runs only after a successful commit and hands storage the timestamp that was current
        // before this update.
        this.storage.restoreTimestamp(prevTimestamp);
        return VoidResult.success();
    }


    public void removeAction(ad.config.AdConfig ad) {
        // Delegates with a one-element list holding the ad's item.
        removeAll(Collections.singletonList(ad.item));
    }

    public void deleteItem(AdItem item) {
        this.taskQueue.update(new ExpiryExtender(this, item));
    }

    /**
     * The timestamp is set under the lock before the queue update for holder runs.
     */
    public void setLastUpdate(Snapshot holder, long timestamp) {
        synchronized (this.lock) {
            this.lastTimestamp = timestamp;
        }
        this.taskQueue.update(new FixedResultUpdater(this, holder));
    }

    public final void removeAll(Collection<AdItem> adIds) {
        List<ad.config.AdConfig> ads = new ArrayList<>();
        // The updater fills ads with the configs it removes, and each of them is stored after the
        // update returns.
        this.taskQueue.update(new AdRemovalUpdater(this, ads, adIds));
        for (ad.config.AdConfig ad : ads) {
            this.storage.store(ad);
        }
    }
}
