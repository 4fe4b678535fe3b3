package app.ad;

import android.content.Context;

import ads.moat.MoatTracker;

/**
 * Entry of the SDK. initialize builds the process-wide environment once and starts the first ad
 * list request; before that, getInstance() returns the instance with a null environment.
 */
public class AdManager2 {
    /**
     * Version of the on-disk cache; a different stored version clears the cache.
     */
    public static final int SDK_VERSION = 1;
    public static final Object lock = new Object();
    public static final AdManager2 instance = new AdManager2();

    public volatile AdEnvironment environment;

    public static AdManager2 getInstance() {
        return instance;
    }

    /**
     * Later calls do nothing. The environment keeps the application context.
     */
    public static void initialize(Context context, AdRequest2 request) {
        AdEnvironment environment;
        synchronized (lock) {
            if (instance.environment != null) {
                return;
            }
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            environment = new AdEnvironment(app, request);
            instance.environment = environment;
        }
        MoatTracker.initialize(environment.context, environment.config.getCurrent().key);
        environment.timer.startRequest();
    }

    public static boolean isReady() {
        return instance.environment != null;
    }
}
