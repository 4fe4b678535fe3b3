/*
 * Holds process-wide async helpers: a Handler bound to the main looper and a cached thread pool
 * that AdManager uses for load and preload tasks.
 */
package ad.cache;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncRunner {
    public static final ExecutorService executor;
    public static final Handler mainHandler;

    static {
        AsyncRunner.class.getSimpleName();
        mainHandler = new Handler(Looper.getMainLooper());
        // A cached pool creates threads as tasks arrive and reuses idle ones.
        executor = Executors.newCachedThreadPool();
        Executors.newFixedThreadPool(10);

        Timer timer = new Timer();
        TimerTask adPlayer = new AdPlayer();
    }
}
