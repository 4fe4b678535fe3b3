// Stand-in for androidx.lifecycle.LifecycleOwner (androidx lifecycle): only the members this project calls.
package androidx.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
