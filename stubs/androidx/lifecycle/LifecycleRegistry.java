// Stand-in for androidx.lifecycle.LifecycleRegistry (androidx lifecycle), also known to the code as b.l.k.
// Really dispatches events, and brings a newly added observer up to the current state.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {

    /** Current state. */
    public b_2 b_4 = b_2.INITIALIZED;

    /**
     * The owner is held by a strong reference here, whereas the androidx registry keeps it only
     * through a weak reference.
     */
    private final LifecycleOwner owner;
    private final Map<LifecycleEventObserver, b_2> observers = new LinkedHashMap<>();

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public b_2 getCurrentState() {
        return b_4;
    }

    @Override
    public void a(LifecycleEventObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        observers.put(observer, b_4 == b_2.DESTROYED ? b_2.DESTROYED : b_2.INITIALIZED);
        sync();
    }

    @Override
    public void removeObserver(LifecycleEventObserver observer) {
        observers.remove(observer);
    }

    public void handleLifecycleEvent(Event event) {
        b_4 = event.getTargetState();
        sync();
    }

    private void sync() {
        // Observers are brought up and down in insertion order in this stub, while androidx moves
        // them down in reverse order of addition.
        for (LifecycleEventObserver observer : new ArrayList<>(observers.keySet())) {
            b_2 state;
            while ((state = observers.get(observer)) != null && state != b_4) {
                Event event = state.compareTo(b_4) < 0 ? Event.upFrom(state) : Event.downFrom(state);
                if (event == null) {
                    break;
                }
                observers.put(observer, event.getTargetState());
                observer.onStateChanged(owner, event);
            }
        }
    }
}
