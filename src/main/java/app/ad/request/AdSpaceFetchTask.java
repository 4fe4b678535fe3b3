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
}
