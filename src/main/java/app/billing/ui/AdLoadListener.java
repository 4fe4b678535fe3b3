/*
 * Reacts to banner load results for the AdMobActivity it wraps. A failure schedules another load
 * attempt through the activity's ad handler, and a success shows the banner when
 * AdMobActivity.isBanner allows it.
 */
package app.billing.ui;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import jp.co.daldaro.android.lib.AdMobActivity;

public class AdLoadListener extends AdListener {
    public final AdMobActivity activity;

    public AdLoadListener(AdMobActivity target) {
        this.activity = target;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        int code = error.getCode();
        String errorMessage = "";
        // Only codes 0 to 3 get a name: code 3 gives ERROR_CODE_NO_FILL, while any other code
        // leaves the empty string.
        switch (code) {
            case 0:
                errorMessage = "ERROR_CODE_INTERNAL_ERROR";
                break;
            case 1:
                errorMessage = "ERROR_CODE_INVALID_REQUEST";
                break;
            case 2:
                errorMessage = "ERROR_CODE_NETWORK_ERROR";
                break;
            case 3:
                errorMessage = "ERROR_CODE_NO_FILL";
                break;
        }
        Object[] objArr = new Object[2];
        objArr[0] = Integer.valueOf(code);
        objArr[1] = errorMessage;
        AdMobActivity.noOp();
        // Retry later only while the banner is not attached
        if (AdMobActivity.getAdContainer(this.activity).indexOfChild(AdMobActivity.getAdView(this.activity)) < 0) {
            // indexOfChild returns -1 when the view is not in the container. The delay is 60000
            // ms, one minute, and each failure while detached queues one more post.
            AdMobActivity.getAdHandler(this.activity).postDelayed(AdMobActivity.getAdRunnable(this.activity), 60000);
        }
    }

    @Override
    public void onAdLoaded() {
        Object[] objArr = new Object[1];
        objArr[0] = AdMobActivity.getAdView(this.activity).getResponseInfo().getMediationAdapterClassName();
        AdMobActivity.noOp();
        // The ad stays loaded but is not shown while isBanner is false.
        if (!AdMobActivity.isBanner) {
            return;
        }
        this.activity.showBanner();
    }
}
