package app.sdk.ad.core.tasks;

import ad.core.AdManager2;
import app.ad.core.http.HttpClient;
import app.ad.core.http.HttpResponse;
import app.util.Result;
import tracking.Beacon;

/**
 * Sends one beacon as a GET of the URL the beacon builder makes for it; retried like LoadTask.
 */
public class BeaconTask implements EventDispatcher.Task {
    public final Beacon beacon;
    public final AdManager2 urlBuilder;
    public final HttpClient network;

    public BeaconTask(Beacon beacon, AdManager2 urlBuilder, HttpClient network) {
        this.beacon = beacon;
        this.urlBuilder = urlBuilder;
        this.network = network;
    }

    @Override
    public boolean run() {
        Result<HttpResponse> result = network.get(urlBuilder.build(beacon));
        return result.success && result.value.statusCode / 100 != 5;
    }
}
