/*
 * Keeps weak references to registered listeners and, while any stay alive, runs a timer that every
 * delayMillis posts a list of the live ones to the main thread as a NotifyTask. addListener starts
 * the timer, and flush stops it once every listener has been collected.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import app.util.WeakList;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;

/**
 * This class does debounce pattern.
 *
 */
public class Debouncer {
    public final Object lock = new Object();

    public final WeakList<ChangeListener> listeners;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final long delayMillis;

    // Debouncing is done by timer.
    public Timer timer = null;

    public Debouncer() {
        delayMillis = 200;
        listeners = new WeakList<>();
    }

    // Move all listeners to the main thread via handler and run their process there.
    public final void flush() {
        List<ChangeListener> list;
        synchronized (lock) {
            list = listeners.toList();
            Timer timer = this.timer;
            if (timer != null) {
                // The timer stops only when no live listener remains; the next addListener then
                // creates a fresh one.
                if (list.isEmpty()) {
                    timer.cancel();
                    this.timer = null;
                }
            }
        }

        if (!list.isEmpty()) {
            handler.post(new NotifyTask(this, list));
        }
    }

    public void addListener(ChangeListener listener) {
        synchronized (lock) {
            // check for deduplication.
            List<ChangeListener> list = listeners.toList();
            // Duplicates are found with equals, so adding the same listener twice keeps one entry.
            if (list.contains(listener)) {
                return;
            }
            listeners.items.add(new WeakReference<>(listener));
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new DebounceTask(this), delayMillis, delayMillis);
            }
        }
    }
}
