/*
 * Wraps each observer so that a value stored through b(T) is delivered at most once. The setter
 * raises a shared pending flag, and the first wrapper to run clears the flag and forwards the
 * value. Because all wrappers share that one flag, only one of several observers receives each
 * value.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;

import b.l.p;
import b.l.s;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends p<T> {

    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void a(LifecycleOwner owner, final s<? super T> observer) {
        b();
        // Deliver each value only once
        s<T> wrapper = value -> {
            // compareAndSet checks and clears the flag in one atomic step, so two wrappers cannot
            // both forward the same value.
            if (pending.compareAndSet(true, false)) {
                observer.a(value);
            }
        };
        LiveData.a("observe");
        // Register the wrapper unless the owner is already destroyed
        if (((LifecycleRegistry) owner.getLifecycle()).b_4 != Lifecycle.b_2.DESTROYED) {
            LiveData.LifecycleBoundObserver boundObserver = new LiveData.LifecycleBoundObserver(owner, wrapper);
            LiveData.b_2 existing = c_4.b(wrapper, boundObserver);
            if (existing != null && !existing.a(owner)) {
                throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
            }
            if (existing == null) {
                owner.getLifecycle().a(boundObserver);
            }
        }
    }

    @Override
    public void b(T t) {
        pending.set(true);
        LiveData.a("setValue");
        g++;
        this.e = t;
        b((LiveData.b_2) null);
    }
}
