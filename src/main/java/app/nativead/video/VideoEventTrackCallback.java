/*
 * Logs the outcome of tracking a video event. A non-null string reply goes to the debug log;
 * otherwise a non-null error is logged at priority 6. When both are null, nothing is logged.
 */
package app.nativead.video;

import ad.cache.SdkUtils;
import ad.net.ApiClient;

public class VideoEventTrackCallback implements ApiClient.ResultListener {

    public VideoEventTrackCallback(VideoAd owner) {
    }

    @Override
    public void onResult(Object result, Exception error) {
        String data = (String) result;
        if (data != null) {
            SdkUtils.logDebug(data);
        } else if (error != null) {
            SdkUtils.logWithPriority(6, "Failed to track video event. ", error);
        }
    }
}
