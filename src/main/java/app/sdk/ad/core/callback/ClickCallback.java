package app.sdk.ad.core.callback;

import app.cache.request.Request;

/**
 * Receives a request handed off by AdDispatcher.dispatchAsync, on the dispatch thread.
 */
public interface ClickCallback {
    void onDispatched(Request request);
}
