/*
 * Receives the advertising id from ApiClient and opens a page URL built from the media base URL,
 * with uid, spot and gaid query parameters.
 */
package ad.video.view;

import android.content.Context;

import ad.cache.SdkUtils;

import ad.net.ApiClient;

// Opens the information page once the advertising id has been resolved.
public class GaidCallback implements ApiClient.ResultListener<String> {
    public final Context context;
    public final NativeVideoAd video;

    public GaidCallback(NativeVideoAd video, Context context) {
        this.video = video;
        this.context = context;
    }

    @Override
    public void onResult(String result, Exception exception) {
        // Example: base URL B, stored uuid U, slot 5 and id G give B?uid=U&spot=5&gaid=G.
        String uri = new StringBuilder()
                .append(NativeVideoAd.getMediaInfo(video).baseUrl)
                .append("?uid=").append(SdkUtils.getOrCreateUuid(context))
                .append("&spot=").append(NativeVideoAd.getSlot(video))
                .append("&gaid=").append(result)
                .toString();
        SdkUtils.openUrl(context, uri);
    }
}
