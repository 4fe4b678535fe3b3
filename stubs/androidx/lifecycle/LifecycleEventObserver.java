// Stand-in for androidx.lifecycle.LifecycleEventObserver (androidx lifecycle): what Lifecycle.a(..) accepts.
package androidx.lifecycle;

public interface LifecycleEventObserver {
    void onStateChanged(LifecycleOwner source, Lifecycle.Event event);
}
