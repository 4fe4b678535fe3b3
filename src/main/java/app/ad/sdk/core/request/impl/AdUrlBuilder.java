package app.ad.sdk.core.request.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the banner ad request URL: the placement, the device's ad uuid and an optional test IP.
 * The system property "adsdk.host.banner" (host:port) points the request at another (local)
 * server, over http.
 */
public class AdUrlBuilder {

    public static final String HOST = "banner.adserver.example";

    public final Context context;
    public final int placementId;
    public final String testIpOverride;

    public AdUrlBuilder(Context context, int placementId, String testIpOverride) {
        this.context = context;
        this.placementId = placementId;
        this.testIpOverride = testIpOverride;
    }

    public String buildRequestUrl(String uuid) {
        String local = System.getProperty("adsdk.host.banner");
        Uri.Builder builder = new Uri.Builder()
                .scheme(local == null ? "https" : "http")
                .encodedAuthority(local == null ? HOST : local)
                .path("banner")
                .appendQueryParameter("spot", Integer.toString(placementId))
                .appendQueryParameter("uid", uuid);
        if (!TextUtils.isEmpty(testIpOverride)) {
            builder.appendQueryParameter("ip", testIpOverride);
        }
        return builder.build().toString();
    }
}
