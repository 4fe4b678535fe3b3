/*
 * Handles the life of a shown interstitial, reaching the activity through the
 * InterstitialLoadCallback that created it. Each callback clears activity.interstitialAd so a used
 * or failed ad is not kept. A failure to show posts the reload runnable after 30000 ms, a
 * dismissal requests a new interstitial at once, and being shown requests nothing.
 */
package app.billing.ui;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import jp.co.daldaro.android.lib.AdMobActivity;

public class InterstitialCallback extends FullScreenContentCallback {
    public final InterstitialLoadCallback host;

    public InterstitialCallback(InterstitialLoadCallback target) {
        this.host = target;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        Object[] objArr = new Object[1];
        objArr[0] = error.getMessage();
        AdMobActivity.noOp();
        this.host.activity.interstitialAd = null;
        AdMobActivity.getReloadHandler(this.host.activity).postDelayed(AdMobActivity.getReloadRunnable(this.host.activity), 30000);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AdMobActivity.noOp();
        this.host.activity.interstitialAd = null;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdMobActivity.noOp();
        this.host.activity.interstitialAd = null;
        AdMobActivity.requestInterstitial(this.host.activity);
    }
}
