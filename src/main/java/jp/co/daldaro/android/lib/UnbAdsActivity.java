/*
 * Sets up the ad controller at start and forwards its choices. onCreate stores the app context in
 * AdCache, loads the configured ads URL and sets the controller's enabled flag to false.
 * UnbAds_startSetting asks the controller to show the given type with this activity as callback.
 * onAdTypeChosen then shows an interstitial for Ads, or opens unb_app_url for All.
 */
package jp.co.daldaro.android.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Keep;

import app.ads.AdCache;
import app.ads.AdController;
import app.billing.ui.StringIds;

public class UnbAdsActivity extends MessagingActivity implements AdController.Callback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdCache.appContext = getApplicationContext();
        AdController.getInstance().loadUrl(getString(StringIds.unb_ads_url));
        AdController.getInstance().enabled = false;
    }

    @Keep
    public int UnbAds_getVersion() {
        AdCache cache = AdController.getInstance();
        int result = -1;
        if (cache.loadCache()) {
            // Gives -1 when the cache does not load, and 0 when the master data has no "version"
            // key.
            result = cache.master.optInt("version");
        }
        return result;
    }

    @Keep
    public void UnbAds_startSetting(int type) {
        AdController.getInstance().showAd(type, this, this);
    }

    @Override
    public void onAdTypeChosen(Activity activity, AdController.AdType adType) {
        if (adType == AdController.AdType.Ads) {
            showInterstitial();
        } else if (adType == AdController.AdType.All) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringIds.unb_app_url))));
        }
    }

    @Override
    public void onResultChosen(Activity activity, AdController.Result res) {
        // Close, like every other result, takes no action.
        if (res == AdController.Result.Close) {
            // nothing to do
        }
    }
}
