/*
 * Replaces whatever snapshot is current with the one given at construction; the controller
 * argument is not kept.
 */
package app.ad;

import app.cache.file.Snapshot;
import app.cache.file.StateHolder;

public class FixedResultUpdater implements StateHolder.StateUpdater {
    public final Snapshot result;

    public FixedResultUpdater(EventController adManager, Snapshot snapshot) {
        this.result = snapshot;
    }

    @Override
    public Snapshot apply(Snapshot snapshot) {
        return this.result;
    }
}
