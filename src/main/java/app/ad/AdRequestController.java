/*
 * Gates ad requests so that only one AdRequestTask is queued at a time. startRequest sets the
 * requesting flag under lock and enqueues a task that is given this controller, while reset or
 * finish clear the flag so the next startRequest can enqueue again.
 */
package app.ad;

import ad.core.PendingError;
import app.ad.core.RequestBuilder;
import app.ad.core.ResponseParser;
import app.ad.core.http.HttpClient;
import app.cache.request.RequestFactory;
import app.sdk.ad.core.tasks.EventDispatcher;

public class AdRequestController {
    public final Object lock = new Object();

    /**
     * Guarded by lock; true from a successful startRequest until reset or finish is called.
     */
    public boolean requesting = false;

    public final RequestFactory adRequester;

    public final RequestBuilder adRequestConfig;

    public final ResponseParser adResponseParser;

    public final EventController adLoader;

    public final EventDispatcher taskQueue;

    public final HttpClient adCache;

    public final PendingError errorReporter;

    public final AdLogger logger;

    public AdRequestController(RequestFactory adRequester, RequestBuilder adRequestConfig, ResponseParser adResponseParser, EventController adLoader, EventDispatcher taskQueue, HttpClient adCache, PendingError errorReporter, AdLogger logger) {
        this.adRequester = adRequester;
        this.adRequestConfig = adRequestConfig;
        this.adResponseParser = adResponseParser;
        this.adLoader = adLoader;
        this.taskQueue = taskQueue;
        this.adCache = adCache;
        this.errorReporter = errorReporter;
        this.logger = logger;
    }

    /**
     * reset and finish have the same effect: both clear the flag under the lock.
     */
    public void reset() {
        synchronized (lock) {
            requesting = false;
        }
    }

    public void finish() {
        synchronized (lock) {
            requesting = false;
        }
    }

    public void startRequest() {
        synchronized (lock) {
            // A call made while a request is outstanding returns without queuing anything.
            if (requesting) {
                return;
            }
            requesting = true;
        }
        // Enqueuing happens outside the lock but after the flag is set, so concurrent callers
        // cannot both pass the check.
        EventDispatcher taskQueue = this.taskQueue;
        AdRequestTask task = new AdRequestTask(adRequester, adRequestConfig, adResponseParser, adLoader, adCache, errorReporter, logger, this);
        // The task is put on the dispatcher's queue and process is called right away to drive it.
        taskQueue.queue.put(task);
        taskQueue.process();
    }
}
