package app.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class maintain a list of weak reference of the given listeners.
 */

public class WeakList<T> {
    /**
     * Not synchronized, so callers hold their own lock, as ConnectivityMonitor and Debouncer do.
     */
    public ArrayList<WeakReference<T>> items = new ArrayList<>();

    /**
     * The set drops elements that are equal, unlike toList.
     */
    public Set<T> snapshot() {
        Set<T> targets = new HashSet<>();
        addLiveTo(targets);
        return targets;
    }

    // Copies live elements into targets and drops cleared references.
    public final void addLiveTo(Collection<T> targets) {
        // The list is rebuilt rather than edited in place. Every read therefore replaces items and
        // prunes cleared references.
        ArrayList<WeakReference<T>> items = new ArrayList<>();
        for (WeakReference<T> item : this.items) {
            T target = item.get();
            if (target != null) {
                items.add(item);
                targets.add(target);
            }
        }
        this.items = items;
    }

    public List<T> toList() {
        ArrayList<T> targets = new ArrayList<>();
        addLiveTo(targets);
        return targets;
    }
}
