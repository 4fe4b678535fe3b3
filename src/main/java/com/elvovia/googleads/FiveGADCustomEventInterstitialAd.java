/*
 * Serves the SDK's full-screen ad through the legacy Google Mobile Ads custom event interstitial
 * API. requestInterstitialAdInternal resolves the slot id and checks the request. It then creates
 * an AdManager on the requesting Activity, registers itself as the listener and calls show();
 * showInterstitial later calls tryShow on that same Activity. Load, error, click and close events
 * are passed on to the custom event listener. The loaded flag separates load failures from errors
 * after the load.
 */
package com.elvovia.googleads;

import android.app.Activity;
import android.content.Context;

import app.ad.AdEventListener;
import app.ad.AdManager;
import app.ad.AdOptions;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * Interstitials through the Five SDK on the legacy custom event API: a full-screen ad for the slot,
 * loaded at once and shown by showInterstitial in the requesting Activity.
 */
public abstract class FiveGADCustomEventInterstitialAd implements CustomEventInterstitial, AdEventListener {
    public AdManager ad;
    public Activity activity;
    public CustomEventInterstitialListener listener;
    /**
     * Set by onFiveAdLoad; after that, errors are no longer sent as load failures.
     */
    public boolean loaded;

    /**
     * Without a slot id from the extras, the custom event's server parameter names the slot.
     */
    public void requestInterstitialAdInternal(String slotId, Context context, CustomEventInterstitialListener customEventInterstitialListener, String serverParameter) {
        if (slotId == null) {
            slotId = serverParameter;
        }
        AdError error = FiveGADUtils.checkRequest(context, slotId, true);
        if (error != null) {
            // The legacy listener takes only the int code, so the AdError's message is dropped.
            customEventInterstitialListener.onAdFailedToLoad(error.getCode());
            return;
        }
        listener = customEventInterstitialListener;
        // The cast holds because checkRequest with true has already rejected any non-Activity
        // context.
        activity = (Activity) context;
        ad = new AdManager(activity, slotId);
        ad.setListener(this);
        ad.show();
    }

    @Override
    public void showInterstitial() {
        // ad stays null when the request failed its checks, so nothing happens then; onAdOpened is
        // sent only when tryShow returns true.
        if (ad != null && ad.tryShow(activity)) {
            listener.onAdOpened();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onFiveAdLoad(AdOptions ad) {
        loaded = true;
        listener.onAdLoaded();
    }

    @Override
    public void onFiveAdError(AdOptions ad, ErrorCode code) {
        if (!loaded) {
            listener.onAdFailedToLoad(FiveGADUtils.toErrorCode(code));
        }
    }

    @Override
    public void onFiveAdClick(AdOptions ad) {
        listener.onAdClicked();
    }

    @Override
    public void onFiveAdClose(AdOptions ad) {
        listener.onAdClosed();
    }

    /**
     * The remaining events have no counterpart in the legacy listener and are ignored.
     */
    @Override
    public void onFiveAdStart(AdOptions ad) {
    }

    @Override
    public void onFiveAdStall(AdOptions ad) {
    }

    @Override
    public void onFiveAdRecover(AdOptions ad) {
    }

    @Override
    public void onFiveAdImpressionImage(AdOptions ad) {
    }

    @Override
    public void onFiveAdPause(AdOptions ad) {
    }

    @Override
    public void onFiveAdResume(AdOptions ad) {
    }

    @Override
    public void onFiveAdViewThrough(AdOptions ad) {
    }

    @Override
    public void onFiveAdReplay(AdOptions ad) {
    }
}
