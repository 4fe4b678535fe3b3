/*
 * Runnable that holds a dispatcher, a request and a completion callback, and passes the request to
 * that callback's onDispatched when run.
 */
package ad.core;

import app.cache.request.Request;
import app.sdk.ad.core.callback.ClickCallback;

/**
 * Hands a request to its completion callback on the dispatch thread.
 */
public class DispatchTask implements Runnable {
    public final AdDispatcher dispatcher;
    public final Request request;
    public final ClickCallback completion;

    public DispatchTask(AdDispatcher dispatcher, Request request, ClickCallback completion) {
        this.dispatcher = dispatcher;
        this.request = request;
        this.completion = completion;
    }

    @Override
    public void run() {
        // Nothing is checked before the call, so completion must be non-null or run throws
        // NullPointerException.
        completion.onDispatched(request);
    }
}
