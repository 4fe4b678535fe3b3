package com.ads.sdk.core.event;

import ad.core.AdManager2;
import app.ad.core.http.HttpClient;
import app.ad.core.http.HttpResponse;
import app.resource.CacheStore;
import app.sdk.ad.core.tasks.EventDispatcher;
import app.util.Result;

/**
 * Downloads a script (the measurement JS library) and keeps it in the cache store under its URL.
 * A client error (4xx) ends the task; no answer or a server error is tried again.
 */
public class QueuedEvent implements EventDispatcher.Task {
    public final String url;
    public final AdManager2 context;
    public final HttpClient client;
    public final CacheStore cache;

    public QueuedEvent(String url, AdManager2 context, HttpClient client, CacheStore cache) {
        this.url = url;
        this.context = context;
        this.client = client;
        this.cache = cache;
    }

    @Override
    public boolean run() {
        Result<HttpResponse> result = client.get(url);
        if (!result.success || result.value.statusCode / 100 == 5) {
            return false;
        }
        if (result.value.statusCode / 100 == 2) {
            cache.putValue(url, result.value.getBody());
        }
        return true;
    }
}
