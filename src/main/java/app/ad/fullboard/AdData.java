package app.ad.fullboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import ad.cache.SdkUtils;
import ad.net.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * One native (image) ad: its URLs, the bitmaps loaded for it by URL, and whether its impression
 * was recorded.
 */
public class AdData {

    /**
     * Told the result of an image load.
     */
    public interface AdBitmapCallback {
        void onLoaded(Bitmap bitmap);

        void onFailure(Exception e);
    }

    public boolean impressionRecorded;
    public final Map<String, Bitmap> bitmaps = new HashMap<>();
    public String infoUrl;
    public String clickUrl;
    public String impressionUrl;
    public AdInfoListener infoListener;

    /**
     * The ad was seen: its impression URL is sent, once.
     */
    public void onVisible() {
        if (impressionRecorded) {
            return;
        }
        impressionRecorded = true;
        if (!TextUtils.isEmpty(impressionUrl)) {
            ApiClient.getInstance().submit(new ApiClient.HttpRequestTask<Void>(impressionUrl));
        }
    }

    /**
     * Opens the ad's click URL.
     */
    public void close(Context context) {
        SdkUtils.openUrl(context, clickUrl);
    }
}
