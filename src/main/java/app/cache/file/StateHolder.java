/*
 * Holds the current Snapshot, a weakly referenced history of each snapshot installed, and weakly
 * referenced change listeners. update runs the reducer under the lock, records its result and
 * copies the listener list. It then calls the listeners after releasing the lock, so they may call
 * back into this holder without blocking.
 */
package app.cache.file;

import app.util.WeakList;

import java.lang.ref.WeakReference;
import java.util.List;

public class StateHolder {
    public final Object lock = new Object();
    public Snapshot current;
    public WeakList<Snapshot> history;
    public WeakList<ChangeListener> listeners;

    public void update(StateHolder.StateUpdater reducer) {
        Snapshot previous;
        Snapshot next;
        List<ChangeListener> snapshot;
        synchronized(this.lock) {
            previous = this.current;
            next = reducer.apply(previous);
            this.current = next;
            this.history.items.add(new WeakReference(next));
            snapshot = this.listeners.toList();
        }

        // Compares MediaConfig by reference: listeners fire only when the reducer installs a
        // different, non-null object. Both the initial snapshot and every reducer result must be
        // non-null for this check.
        if (previous.key != next.key && next.key != null) {
            for (ChangeListener listener : snapshot) {
                listener.onChange(next.key);
            }
        }

    }

    public StateHolder(Snapshot initial) {
        this.current = initial;
        this.history = new WeakList<>();
        this.history.items.add(new WeakReference<>(initial));

        this.listeners = new WeakList();
    }

    public List<Snapshot> getHistory() {
        synchronized(this.lock) {
            return this.history.toList();
        }
    }

    public Snapshot getCurrent() {
        synchronized(this.lock) {
            return this.current;
        }
    }

    public interface StateUpdater {
        Snapshot apply(Snapshot previous);
    }
}
