package app.ad.request;

import android.net.Uri;

public class AdSpaceFetchTask {
    /**
     * Endpoint that every ApiRequest posts to, built once when the class loads.
     */
    public final static String BASE_URL;

    static {
        AdRequestParams.RequestType requestType = AdRequestParams.RequestType.UNKNOWN;
        Uri.Builder uriBuilder = new Uri.Builder().scheme("https").authority("vdapp.nend.net").path("v2/ad/sdk");
        BASE_URL = uriBuilder.toString();
    }

    /**
     * BASE_URL, or, when the system property "adsdk.host.video" (host:port) is set, the same
     * path on that (local) server over http.
     */
    public static String url() {
        String local = System.getProperty("adsdk.host.video");
        return local == null ? BASE_URL : "http://" + local + "/v2/ad/sdk";
    }
}
