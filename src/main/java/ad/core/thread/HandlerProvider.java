package ad.core.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A named background thread that hands out its handler and looper. Both are null once the thread
 * has ended.
 */
public class HandlerProvider {
    public final HandlerThread thread;
    public Handler handler;

    public HandlerProvider(String name) {
        thread = new HandlerThread(name);
        thread.start();
    }

    public synchronized Handler getHandler() {
        if (!thread.isAlive()) {
            return null;
        }
        if (handler == null) {
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public Looper getLooper() {
        return thread.isAlive() ? thread.getLooper() : null;
    }
}
