/*
 * Receives interstitial load results for the activity. A failure clears interstitialAd and posts
 * the reload runnable after 30000 ms, thirty seconds. A success stores the ad and attaches its
 * full-screen and paid-event listeners.
 */
package app.billing.ui;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import jp.co.daldaro.android.lib.AdMobActivity;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final AdMobActivity activity;

    public InterstitialLoadCallback(AdMobActivity target) {
        this.activity = target;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Object[] objArr = new Object[1];
        objArr[0] = error.getMessage();
        AdMobActivity.noOp();
        this.activity.interstitialAd = null;
        AdMobActivity.getReloadHandler(this.activity).postDelayed(AdMobActivity.getReloadRunnable(this.activity), 30000);
    }

    @Override
    public void onAdLoaded(InterstitialAd aInterstitialAd) {
        // The ad must be stored first, because the following lines reach it only through the
        // field.
        this.activity.interstitialAd = aInterstitialAd;
        Object[] objArr = new Object[1];
        objArr[0] = this.activity.interstitialAd.getResponseInfo().getMediationAdapterClassName();
        AdMobActivity.noOp();
        // Passing this lets InterstitialCallback find the activity through host.activity.
        this.activity.interstitialAd.setFullScreenContentCallback(new InterstitialCallback(this));
        this.activity.interstitialAd.setOnPaidEventListener(new InterstitialPaidListener(this));
    }
}
