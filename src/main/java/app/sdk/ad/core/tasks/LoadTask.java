package app.sdk.ad.core.tasks;

import app.ad.core.http.HttpClient;
import app.ad.core.http.HttpResponse;
import app.util.Result;

/**
 * GETs one URL (a tracker or a report URL). A client error (4xx) is final; no answer or a server
 * error is tried again later.
 */
public class LoadTask implements EventDispatcher.Task {
    public final String url;
    public final HttpClient network;

    public LoadTask(String url, HttpClient network) {
        this.url = url;
        this.network = network;
    }

    @Override
    public boolean run() {
        Result<HttpResponse> result = network.get(url);
        return result.success && result.value.statusCode / 100 != 5;
    }
}
