/*
 * Builds the check URL on the caller's thread from the session's label and token, then runs the
 * GET on a new thread for each check. CheckRunnable turns the answer into exactly one onChecked
 * call on that thread.
 */
package app.ad.sdk.core.load;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.ad.core.http.HttpClient;
import app.ad.core.http.HttpResponse;
import app.cache.request.Request;
import app.util.Result;
import endpoints.HostUrlSource;

/**
 * Asks the ad check host, on a thread of its own, whether the slot may show an ad now; any 2xx
 * answer allows it.
 */
public class AdChecker {
    public final HostUrlSource hostUrls;
    public final HttpClient network;

    public AdChecker(HostUrlSource hostUrls, HttpClient network) {
        this.hostUrls = hostUrls;
        this.network = network;
    }

    public void check(Request request, AdCheckCallback callback) {
        final String url = hostUrls.adCheckUrl().appendPath("check")
                .appendQueryParameter("app", request.session.label)
                .appendQueryParameter("slot", request.session.token).build().toString();
        new Thread(new CheckRunnable(this, url, callback)).start();
    }

    public static class CheckRunnable implements Runnable {
        public final AdChecker checker;
        public final String url;
        public final AdCheckCallback callback;

        public CheckRunnable(AdChecker checker, String url, AdCheckCallback callback) {
            this.checker = checker;
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void run() {
            Result<HttpResponse> response = checker.network.get(url);
            // A transport failure passes the HTTP client's own error through unchanged.
            if (!response.success) {
                callback.onChecked(response.error);
            } else if (response.value.statusCode / 100 != 2) {
                callback.onChecked(new AdError2(response.value.statusCode / 100 == 5
                        ? AdErrorCode.NETWORK_SERVER_ERROR : AdErrorCode.NETWORK_CLIENT_ERROR, url));
            } else {
                // Null means allowed, and AdCheckCallback then runs ad selection on this
                // background thread before posting the result.
                callback.onChecked(null);
            }
        }
    }
}
