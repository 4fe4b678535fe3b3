/*
 * Logs the outcome of sending a video event. A non-null string reply goes to the debug log;
 * otherwise a non-null error is logged at priority 6. When both are null, nothing is logged.
 */
package app.nativead.video;

import ad.cache.SdkUtils;
import ad.net.ApiClient;

public class VideoEventSendCallback implements ApiClient.ResultListener {

    public VideoEventSendCallback(VideoAd owner) {
    }

    @Override
    public void onResult(Object result, Exception error) {
        String data = (String) result;
        if (data != null) {
            SdkUtils.logDebug(data);
        } else if (error != null) {
            SdkUtils.logWithPriority(6, "Failed to send video event. ", error);
        }
    }
}
