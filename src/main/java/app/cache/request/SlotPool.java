/*
 * Issues Slots while the number of reachable, available slots sharing a config's placementKey
 * stays below its maxSlots. Slots are tracked only weakly, so released or collected slots free up
 * capacity. createSlot bypasses the limit but is still counted.
 */
package app.cache.request;

import app.util.WeakList;

import ad.config.AdConfig;

import java.lang.ref.WeakReference;

public final class SlotPool {
    public WeakList<Slot> slots = new WeakList<>();

    public synchronized Slot acquire(AdConfig config) {
        int count = 0;

        for (Slot slot : this.slots.toList()) {
            if (slot.isAvailable() && slot.config.placementKey.equals(config.placementKey)) {
                ++count;
            }
        }

        // Example: with maxSlots 2 and two available slots for the same placement key, count is 2
        // and null is returned; once one is released, count is 1 and a new slot is issued.
        if (count < config.maxSlots) {
            Slot newSlot = new Slot(config);
            this.slots.items.add(new WeakReference(newSlot));
            return newSlot;
        } else {
            return null;
        }
    }

    public synchronized Slot createSlot(AdConfig config) {
        Slot slot = new Slot(config);
        this.slots.items.add(new WeakReference(slot));
        return slot;
    }
}
