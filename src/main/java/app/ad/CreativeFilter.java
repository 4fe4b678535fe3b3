/*
 * Removes from the event controller every ad item whose config lists a given slot key, scanning
 * the configs in the task queue's current snapshot.
 */
package app.ad;

import app.cache.file.Snapshot;
import ad.config.AdConfig;
import app.ad.core.model.AdItem;
import app.overlay.AdSlotKey;

import java.util.ArrayList;
import java.util.List;

public class CreativeFilter {
    
    public final EventController controller;
    
    public CreativeFilter(EventController controller) {
        this.controller = controller;
    }
    
    public void findAdsContaining(AdSlotKey slotKey) {
        Snapshot state = controller.taskQueue.getCurrent();
        List<AdItem> items = new ArrayList<AdItem>();
        for (AdConfig config : state.config.ads) {
            for (AdSlotKey value : config.slotKeys) {
                if (value.equals(slotKey)) {
                    items.add(config.item);
                    // Stops at the first match, so an item is added once even if its config
                    // repeats the key.
                    break;
                }
            }
        }
        controller.removeAll(items);
    }

}
