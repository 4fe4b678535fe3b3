package ad.core;

import app.ad.AdLogger;
import app.sdk.ad.core.callback.ClickCallback;
import app.ad.core.http.HttpClient;
import app.cache.request.Request;
import app.resource.CacheStore;
import app.sdk.ad.core.tasks.BeaconTask;
import app.sdk.ad.core.tasks.EventDispatcher;
import app.sdk.ad.core.tasks.LoadTask;
import tracking.Beacon;

/**
 * Queues beacon and load tasks and runs requests on a background thread.
 */

public class AdDispatcher {
    /**
     * Identifies this class in log output; toString() gives the fully qualified name with a "class
     * " prefix.
     */
    public final static String TAG = AdDispatcher.class.toString();

    public final AdManager2 sdkConfig;
    public final AdAssets adAssets;
    public final HttpClient network;
    public final EventDispatcher eventQueue;
    public final EventDispatcher taskQueue;
    public final CacheStore storage;
    public final AdLogger logger;

    /**
     * Stores every collaborator as given; nothing is checked for null here.
     */
    public AdDispatcher(
            AdManager2 sdkConfig,
            AdAssets adAssets, HttpClient network, EventDispatcher eventQueue, EventDispatcher taskQueue,
            CacheStore storage,
            AdLogger logger) {
        this.sdkConfig = sdkConfig;
        this.adAssets = adAssets;
        this.network = network;
        this.eventQueue = eventQueue;
        this.taskQueue = taskQueue;
        this.storage = storage;
        this.logger = logger;
    }

    /**
     * Queues a beacon task for the given tracking data and processes the event queue.
     * @param tracking tracking data of the advertisement.
     */
    public void enqueueAdShow(Beacon tracking) {
        // The task is queued before process() runs, so this call also drains anything queued
        // earlier.
        BeaconTask task = new BeaconTask(tracking, sdkConfig, network);
        eventQueue.queue.put(task);
        eventQueue.process();
    }

    /**
     * Runs the request on a new thread without blocking the current one.
     * @param request the request to run.
     * @param completion handler that receives the outcome.
     */
    public void dispatchAsync(Request request, ClickCallback completion) {
        (new Thread(new DispatchTask(this, request, completion))).start();
    }

    /**
     * Queues a load task and processes the task queue.
     * @param title title passed to the load task
     */
    public void enqueueAdLoad(String title) {
        // Queues first and then processes, as for beacon tasks, but on the separate task queue.
        LoadTask task = new LoadTask(title, network);
        taskQueue.queue.put(task);
        taskQueue.process();
    }
}
