package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.ad.AdEnvironment;
import app.ad.AdLogger;
import app.sdk.ad.core.tasks.EventDispatcher;
import app.ad.sdk.core.event.display.BoxSource;
import com.adsdk.ad.internal.media.box.TaskRunnable;
import app.ad.sdk.core.event.playback.Poster;
import com.adsdk.ad.internal.media.poster.PosterTask;
import app.util.WeakList;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This class monitors network connectivity status change on an Android device.
 * Call {@link #startMonitoring()} to start monitor.
 */
public class ConnectivityMonitor {
    public final Context context;
    public final ConnectivityManager connectivity;
    public final AdLogger logger;

    public final Object lock = new Object();
    /**
     * Held weakly so that registering does not keep an AdEnvironment alive; every access goes
     * through lock.
     */
    public final WeakList<AdEnvironment> listeners = new WeakList<>();

    // For older Android version (< N), broadcast receiver is used, requires saving it.
    public BroadcastReceiver receiver;

    // For newer Android version (>= N), network callback is used, requires saving it.
    public ConnectivityManager.NetworkCallback networkCallback;

    public ConnectivityMonitor(Context context, AdLogger logger) {
        this.context = context;
        this.connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.logger = logger;
    }

    public void addListener(AdEnvironment listener) {

        synchronized (lock) {
            // There is no duplicate check, so an environment added twice is notified twice.
            listeners.items.add(new WeakReference<>(listener));
        }
    }

    public final void notifyConnected() {
        List<AdEnvironment> list;
        synchronized (lock) {
            // The list is copied under the lock and listeners are called outside it, so their work
            // never blocks addListener.
            list = listeners.toList();
        }
        // An exception stops the loop, and the remaining environments are not notified in that
        // call.
        for (AdEnvironment environment : list) {
            environment.logger.logDebug("com.elvovia.ad.q", "connected!");

            EventDispatcher networkEvents = environment.networkEvents;
            // For both network and view events, the dispatcher's scheduler is reset before it is
            // flushed.
            networkEvents.scheduler.reset();
            networkEvents.process();
            EventDispatcher viewEvents = environment.viewEvents;
            viewEvents.scheduler.reset();
            viewEvents.process();

            Poster poster = environment.poster;
            // Poster and box work only runs later on their own handlers, not inside this loop.
            poster.handler.post(new PosterTask(poster));
            BoxSource boxSource = environment.boxSource;
            boxSource.handler.post(new TaskRunnable(boxSource));
        }
    }

    public final void notifyConnectedSafely() {
        try {
            notifyConnected();
        } catch (Exception e) {
            // Runs from a system callback, so failures are only logged.
            logger.logException(e);
        }
    }

    // Checks active network and notifies listeners if there is one.
    public final void checkActiveNetwork() {
        try {
            // This is null when there is no active network; a network that exists but is not
            // connected notifies nobody.
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                notifyConnected();
            }
        } catch (Exception e) {
            // Runs from a system callback, so failures are only logged.
            logger.logException(e);
        }
    }

    public void startMonitoring() {
        // Exactly one of networkCallback and receiver is set. Calling this twice registers twice
        // and overwrites the saved reference.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.networkCallback = new NetworkAvailableCallback(this);
            connectivity.registerDefaultNetworkCallback(networkCallback);
        } else {
            this.receiver = new ConnectivityReceiver(this);
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
