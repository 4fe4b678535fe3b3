package app.ad.request.fetch;

import android.content.Context;
import android.net.Uri;

import ad.cache.SdkUtils;
import app.ad.request.AdSpaceFetchTask;

/**
 * The request of a plain native (image) ad: the ad space, its key and the device's ad uuid, on the
 * ad server's native path.
 */
public class FetchParams {

    public final int spaceId;
    public final String spaceKey;
    public final String url;

    public FetchParams(Context context, int spaceId, String spaceKey) {
        this.spaceId = spaceId;
        this.spaceKey = spaceKey;
        this.url = Uri.parse(AdSpaceFetchTask.url()).buildUpon()
                .path("v2/ad/native")
                .appendQueryParameter("spot", Integer.toString(spaceId))
                .appendQueryParameter("apikey", spaceKey)
                .appendQueryParameter("uid", SdkUtils.getOrCreateUuid(context))
                .build().toString();
    }
}
