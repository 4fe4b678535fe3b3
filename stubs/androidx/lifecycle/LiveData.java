// Stand-in for androidx.lifecycle.LiveData (androidx lifecycle), with the obfuscated member names the code uses:
// a(owner, observer) = observe, static a(String) = main-thread check, b_2 = observer wrapper, c_4 = observer map,
// g = version, e = data, b() = hasActiveObservers, b(b_2) = dispatch, b(T) = setValue, c() = onActive, d() = onInactive.
// Values are really delivered, on the main thread, to active observers only.
package androidx.lifecycle;

import android.os.Looper;

import b.l.s;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class LiveData<T> {

    /** Observer map; b(key, value) puts the value unless the key is present, and returns the present value. */
    public static class ObserverMap<K, V> {
        public final LinkedHashMap<K, V> map = new LinkedHashMap<>();

        public V b(K key, V value) {
            V old = map.get(key);
            if (old == null) {
                map.put(key, value);
            }
            return old;
        }
    }

    public ObserverMap<s<? super T>, b_2> c_4 = new ObserverMap<>();
    public int g = -1;
    public Object e;
    public int activeCount;
    public boolean dispatching;
    public boolean dispatchInvalidated;

    /**
     * The main-thread check reads the Looper directly, so unlike androidx it cannot be swapped
     * through ArchTaskExecutor as test rules do.
     */
    public static void a(String methodName) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot invoke " + methodName + " on a background thread");
        }
    }

    /** Observer wrapper. */
    public abstract class b_2 {
        public final s<? super T> observer;
        public boolean active;
        public int lastVersion = -1;

        public b_2(s<? super T> observer) {
            this.observer = observer;
        }

        public abstract boolean shouldBeActive();

        /** Whether this wrapper is bound to the given owner. */
        public boolean a(LifecycleOwner owner) {
            return false;
        }

        public void detach() {
        }

        public void activeStateChanged(boolean newActive) {
            if (newActive == active) {
                return;
            }
            active = newActive;
            int before = activeCount;
            activeCount += active ? 1 : -1;
            if (before == 0 && active) {
                c();
            }
            if (activeCount == 0 && !active) {
                d();
            }
            if (active) {
                b(this);
            }
        }
    }

    public class LifecycleBoundObserver extends b_2 implements LifecycleEventObserver {
        public final LifecycleOwner owner;

        public LifecycleBoundObserver(LifecycleOwner owner, s<? super T> observer) {
            super(observer);
            this.owner = owner;
        }

        @Override
        public boolean shouldBeActive() {
            return owner.getLifecycle().getCurrentState().compareTo(Lifecycle.b_2.STARTED) >= 0;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.b_2.DESTROYED) {
                removeObserver(observer);
                return;
            }
            activeStateChanged(shouldBeActive());
        }

        @Override
        public boolean a(LifecycleOwner owner) {
            return this.owner == owner;
        }

        @Override
        public void detach() {
            owner.getLifecycle().removeObserver(this);
        }
    }

    public class AlwaysActiveObserver extends b_2 {
        public AlwaysActiveObserver(s<? super T> observer) {
            super(observer);
        }

        @Override
        public boolean shouldBeActive() {
            return true;
        }
    }

    @SuppressWarnings("unchecked")
    public void considerNotify(b_2 wrapper) {
        if (!wrapper.active) {
            return;
        }
        if (!wrapper.shouldBeActive()) {
            wrapper.activeStateChanged(false);
            return;
        }
        if (wrapper.lastVersion >= g) {
            return;
        }
        wrapper.lastVersion = g;
        wrapper.observer.a((T) e);
    }

    /** Dispatches the current value to the given wrapper, or to all when it is null. */
    public void b(b_2 initiator) {
        if (dispatching) {
            dispatchInvalidated = true;
            return;
        }
        dispatching = true;
        do {
            dispatchInvalidated = false;
            if (initiator != null) {
                considerNotify(initiator);
                initiator = null;
            } else {
                // This pass iterates a copy taken when it starts, so an observer added during
                // dispatch is not reached in it, unlike androidx, whose iteration includes
                // additions.
                for (b_2 wrapper : new ArrayList<>(c_4.map.values())) {
                    if (c_4.map.containsValue(wrapper)) {
                        considerNotify(wrapper);
                    }
                    if (dispatchInvalidated) {
                        break;
                    }
                }
            }
        } while (dispatchInvalidated);
        dispatching = false;
    }

    public void a(LifecycleOwner owner, s<? super T> observer) {
        a("observe");
        if (owner.getLifecycle().getCurrentState() == Lifecycle.b_2.DESTROYED) {
            return;
        }
        LifecycleBoundObserver wrapper = new LifecycleBoundObserver(owner, observer);
        b_2 existing = c_4.b(observer, wrapper);
        if (existing != null && !existing.a(owner)) {
            throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
        }
        if (existing != null) {
            return;
        }
        owner.getLifecycle().a(wrapper);
    }

    public void observeForever(s<? super T> observer) {
        a("observeForever");
        AlwaysActiveObserver wrapper = new AlwaysActiveObserver(observer);
        b_2 existing = c_4.b(observer, wrapper);
        if (existing instanceof LifecycleBoundObserver) {
            throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
        }
        if (existing != null) {
            return;
        }
        wrapper.activeStateChanged(true);
    }

    public void removeObserver(s<? super T> observer) {
        a("removeObserver");
        b_2 removed = c_4.map.remove(observer);
        if (removed == null) {
            return;
        }
        removed.detach();
        removed.activeStateChanged(false);
    }

    /** setValue. */
    public void b(T value) {
        a("setValue");
        g++;
        e = value;
        b((b_2) null);
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return (T) e;
    }

    /** hasActiveObservers. */
    public boolean b() {
        return activeCount > 0;
    }

    /** onActive. */
    public void c() {
    }

    /** onInactive. */
    public void d() {
    }
}
