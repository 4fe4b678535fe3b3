/*
 * Receives the outcome of an asynchronous ad load and copies the returned AdContent into the
 * AdRequest2 that issued it, so that request then serves the latest ad through its getters.
 * onResult first gets the AdCallback from the request's weak listener reference. It then rejects a
 * null result, checks the ad's pixel size against the display, and copies fields according to the
 * ad type. Each failure is reported through callback.onResult with an error code, and a fully
 * accepted ad is signalled with callback.onClose.
 */
package app.ad.loader;

import ad.net.ApiClient;
import ad.net.RequestFactory;

import app.ad.fullboard.AdError2;
import app.ad.loader.callback.AdCallback;
import ad.model.AdContent;

public class AdLoadListener implements ApiClient.ResultListener {
    public final AdRequest2 adRequest;

    public AdLoadListener(AdRequest2 adRequest){
        this.adRequest = adRequest;
    }

    @Override
    public void onResult(Object obj, Exception e) {
        AdContent ad = (AdContent)obj;
        AdRequest2 u = this.adRequest;
        AdError2.AdErrorCode errorCode;
        AdCallback callback = null;

        // The listener is held weakly, so if the callback has been garbage collected every report
        // below is skipped while the field copy still happens.
        if(u.listener != null){
            callback = u.listener.get();
        }

        if(obj == null){
            errorCode = AdError2.AdErrorCode.FAILED_AD_REQUEST;
            if (callback != null){
                callback.onResult(errorCode);
            }
            return;
        }

        boolean shouldSaveAd = true;
        // 広告のサイズを確認して適切でない場合にはエラーとする
        float density = u.displayMetrics.density;
        // Width is read from getRefreshInterval and height from getDuration, matching how the copy
        // below stores them into width and height; scaled by density, a 320 wide ad at density 2.0
        // needs 640 px and is rejected when widthPixels is below 640.
        float adWidth  = ad.getRefreshInterval() * density;
        float adHeight = ad.getDuration()        * density;
        if((adWidth  / 2.0f > u.displayMetrics.widthPixels) ||
                (adHeight / 2.0f > u.displayMetrics.heightPixels) ||
                (adWidth > u.displayMetrics.widthPixels) ||
                (adHeight > u.displayMetrics.heightPixels)){
            errorCode = AdError2.AdErrorCode.AD_SIZE_TOO_LARGE;
            if(callback != null) {
                callback.onResult(errorCode);
            }
            // An oversized ad is still copied into the request below; only the final onClose is
            // suppressed.
            shouldSaveAd = false;
        }

        // Each branch also resets the fields other formats use, so values from an earlier load of
        // a different type do not linger; thirdPartyTags becomes an empty array rather than null
        // so getImpressionUrls can clone it.
        switch (ad.getAdType()) {
            case ADVIEW:
                u.adFormat = AdContent.AdType.ADVIEW;
                // Only ADVIEW and DYNAMICRETARGETING update refreshInterval, which
                // RefreshScheduler uses in seconds as the delay before the next load; the other
                // types keep the previous value.
                u.refreshInterval = RequestFactory.clampTimeout(ad.getHeight());
                u.imageUrl = ad.getImageUrl();
                u.clickUrl = ad.getClickUrl();
                u.targetLink = ad.getBody();
                u.height = ad.getDuration();
                u.width = ad.getRefreshInterval();
                u.ctaText = ad.getCreativeUrl();
                u.targetUrl = ad.getVideoUrl();
                u.loading = ad.isVideo();
                u.webUrl = null;
                u.thirdPartyUrl = null;
                u.thirdPartyTags = new String[0];
                break;
            case WEBVIEW:
                u.adFormat = AdContent.AdType.WEBVIEW;
                u.webUrl = ad.getTitle();
                u.thirdPartyUrl = null;
                u.thirdPartyTags = new String[0];
                u.imageUrl = null;
                u.clickUrl = null;
                u.targetLink = null;
                u.ctaText = null;
                u.targetUrl = null;
                u.loading = ad.isVideo();
                u.height = ad.getDuration();
                u.width = ad.getRefreshInterval();
                break;
            case DYNAMICRETARGETING:
                u.adFormat = AdContent.AdType.DYNAMICRETARGETING;
                // webview 用
                u.webUrl = ad.getTitle();
                u.thirdPartyUrl = null;
                u.thirdPartyTags = new String[0];
                u.imageUrl = null;
                u.clickUrl = null;
                u.targetLink = null;
                u.ctaText = null;
                u.targetUrl = null;
                u.loading = ad.isVideo();
                u.height = ad.getDuration();
                u.width = ad.getRefreshInterval();
                u.refreshInterval = RequestFactory.clampTimeout(ad.getHeight());
                break;
            case THIRD_PARTY_AD_SERVING:
                u.adFormat = AdContent.AdType.THIRD_PARTY_AD_SERVING;
                u.webUrl = null;
                u.thirdPartyUrl = ad.getTrackingUrl();
                u.thirdPartyTags = ad.getImpressionUrls();
                u.imageUrl = null;
                u.clickUrl = null;
                u.targetLink = null;
                u.ctaText = null;
                u.targetUrl = null;
                u.loading = ad.isVideo();
                u.height = ad.getDuration();
                u.width = ad.getRefreshInterval();
                break;
            default:
                // An unrecognised type, such as NONE, returns before onClose and leaves every
                // request field as it was.
                errorCode = AdError2.AdErrorCode.INVALID_RESPONSE_TYPE;
                if(callback != null){
                    callback.onResult(errorCode);
                }
                return;
        }
        if(callback != null  && shouldSaveAd){
            callback.onClose();
        }
    }
}
