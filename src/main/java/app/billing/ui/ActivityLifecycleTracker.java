/*
 * Lifecycle callbacks that maintain one shared activity reference on the given application.
 * Creation and resume write it, and destruction clears it only while it still points at the
 * activity being destroyed.
 */
package app.billing.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps BaseApplication.currentActivity on the activity last created or resumed, and clears it
 * when that activity is destroyed.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final BaseApplication application;

    public ActivityLifecycleTracker(BaseApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        application.currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume also writes the field, so coming back to an activity created earlier points the
        // field at it again after another activity was on top.
        application.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity check keeps a newer activity in place: if A starts B and A is destroyed
        // later, the field stays on B.
        if (application.currentActivity == activity) {
            application.currentActivity = null;
        }
    }
}
