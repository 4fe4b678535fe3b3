/*
 * Makes the activity a LifecycleOwner by driving its own LifecycleRegistry from the Android
 * callbacks, so observers attached through getLifecycle() follow the activity from create through
 * destroy. Each override calls super first and then dispatches the matching event, so observers
 * react only after the base activity has handled that stage.
 */
package app.billing.ui;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import jp.co.daldaro.android.lib.RemoteConfigActivity;

public class BillingActivity extends RemoteConfigActivity implements LifecycleOwner {
    /**
     * Tag built as "Billing:" plus the simple class name, giving "Billing:BillingActivity".
     */
    final static String LOG_PREFIX = "Billing:" + BillingActivity.class.getSimpleName();

    /**
     * The registry starts in the INITIALIZED state and advances only as the overrides below feed
     * it events.
     */
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ON_DESTROY is dispatched after the base teardown, and observers are removed by the
        // registry once it reaches DESTROYED.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

}
