/*
 * Wraps one AdConfig with an availability flag that starts true; release clears it for good, and
 * both accessors are synchronized so SlotPool can count slots safely.
 */
package app.cache.request;

import ad.config.AdConfig;

public class Slot {
    public final AdConfig config;
    public boolean available;

    public Slot(AdConfig config) {
        this.config = config;
        this.available = true;
    }

    public synchronized void release() {
        this.available = false;
    }

    public synchronized boolean isAvailable() {
        return this.available;
    }
}
