/*
 * Wraps a VAST error code and its error-tracking URL as an ErrorException tagged with the
 * invalid-ad-data code, using the VAST code's text as the message. reportError puts the numeric
 * VAST code into the URL's error-code macro and sends it as an ERROR event through a new standby
 * VideoAd, logging instead when no URL results.
 */
package ad.error;

import android.content.Context;
import android.text.TextUtils;

import ad.cache.SdkUtils;

import ad.vast.VastAd;
import ad.vast.VastErrorCode;

import app.nativead.video.VideoAd;

import ad.net.ErrorCode;

public class VastError extends ErrorException {

    public final VastErrorCode vastResponse;
    public final String errorUrl;

    public VastError(final VastErrorCode vastResponse, final String errorUrl) {
        super(ErrorCode.INVALID_AD_DATA.code, vastResponse.toString());
        this.vastResponse = vastResponse;
        this.errorUrl = errorUrl;
    }

    public void reportError(final Context context) {
        final VideoAd video = new VideoAd(VideoAd.VideoAdEventType.STANDBY);
        final String url = VastAd.replaceMacro(VastAd.TrackingMetric.ERRORCODE, errorUrl, Integer.toString(vastResponse.code));
        if (TextUtils.isEmpty(url)) {
            SdkUtils.logError("Cannot report VAST Error...");
        } else {
            video.track(context, url, VideoAd.VideoAdEventType.ERROR);
        }
    }
}
