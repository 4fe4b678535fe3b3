// Stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAd. A load ends in one
// callback on the main thread (no-fill unless MobileAds.fill is set by a test). show() reports the ad shown and
// its paid event; the stand-in has no full-screen page, so the ad is then dismissed at once (on the main thread).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
    public final String adUnitId;
    public final ResponseInfo responseInfo = new ResponseInfo(null);
    public FullScreenContentCallback fullScreenContentCallback;
    public OnPaidEventListener onPaidEventListener;
    public boolean shown;

    public InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        MobileAds.handler.post(() -> {
            if (MobileAds.fill) {
                callback.onAdLoaded(new InterstitialAd(adUnitId));
            } else {
                callback.onAdFailedToLoad(MobileAds.noFill());
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void show(Activity activity) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            }
            return;
        }
        shown = true;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(MobileAds.paidValue);
        }
        MobileAds.handler.post(() -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
