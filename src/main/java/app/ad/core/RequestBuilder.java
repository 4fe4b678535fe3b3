package app.ad.core;

import android.net.Uri;

import app.ad.AdRequest2;
import app.cache.request.ResultPair;
import endpoints.HostUrlSource;

/**
 * Builds the ad config request: the app id, the time of the ad list the SDK holds, and the
 * measurement SDK version and partner of the request info.
 */
public class RequestBuilder {
    public final HostUrlSource hostUrls;
    public final AdRequest2 request;

    public RequestBuilder(HostUrlSource hostUrls, AdRequest2 request) {
        this.hostUrls = hostUrls;
        this.request = request;
    }

    public String buildUrl(ResultPair info) {
        Uri.Builder builder = hostUrls.adUrl().appendPath("config");
        builder.appendQueryParameter("app", request.adUnitId);
        builder.appendQueryParameter("ts", Long.toString(info.version.timestamp));
        if (info.info.token != null) {
            builder.appendQueryParameter("om", info.info.token);
        }
        builder.appendQueryParameter("pn", info.info.name);
        return builder.build().toString();
    }
}
