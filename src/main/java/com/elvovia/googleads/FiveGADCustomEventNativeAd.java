/*
 * Offers the SDK's custom layout ad to Google Mobile Ads mediation as a native ad.
 * loadNativeAdInternal checks the request, creates an AdLoaderWrapper for the slot, wraps this
 * adapter in an AdEventListenerWrapper that becomes the ad's listener, and starts the ad. On load,
 * a UnifiedNativeAdMapper is built around the loader's ad view and handed to the load callback.
 * That callback returns the native ad callback used for every later impression and click report.
 * Whether the native ad callback is set separates errors during the load from errors after it.
 */
package com.elvovia.googleads;

import android.content.Context;

import app.ad.AdEventListener;
import app.ad.AdEventListenerWrapper;
import app.ad.AdLoaderWrapper;
import app.ad.AdOptions;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Native ads through the Five SDK: the loaded custom layout ad's view is the native ad's media view.
 * The ad view takes its own clicks and impressions and reports them.
 */
public class FiveGADCustomEventNativeAd extends Adapter implements AdEventListener {
    public AdLoaderWrapper ad;
    /**
     * Kept in a field because the ad holds its listener only through a WeakReference, which alone
     * would not keep the wrapper alive.
     */
    public AdEventListenerWrapper eventListener;
    public UnifiedNativeAdMapper mapper;
    public MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> loadCallback;
    public MediationNativeAdCallback nativeAdCallback;

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {
        FiveGADUtils.initialize(initializationCompleteCallback);
    }

    /**
     * The text asset count is handed to the loader, which keeps it.
     */
    public void loadNativeAdInternal(String slotId, int textAssetCount, MediationNativeAdConfiguration mediationNativeAdConfiguration, MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> mediationAdLoadCallback) {
        Context context = mediationNativeAdConfiguration.getContext();
        // false: a native ad is not full screen, so any Context is accepted.
        AdError error = FiveGADUtils.checkRequest(context, slotId, false);
        if (error != null) {
            mediationAdLoadCallback.onFailure(error);
            return;
        }
        loadCallback = mediationAdLoadCallback;
        ad = new AdLoaderWrapper(context, slotId, textAssetCount);
        eventListener = new AdEventListenerWrapper(ad, this);
        // Events reach this adapter through the wrapper, not directly.
        ad.loader.controller.eventPoster.listenerRef = new WeakReference<AdEventListener>(eventListener);
        ad.loader.show();
    }

    @Override
    public void onFiveAdLoad(AdOptions ad) {
        mapper = new UnifiedNativeAdMapper();
        mapper.setMediaView(this.ad.loader.adView);
        // With both overrides on, Google Mobile Ads leaves clicks and impressions to the adapter,
        // which reports them from the onFiveAd* events below.
        mapper.setOverrideClickHandling(true);
        mapper.setOverrideImpressionRecording(true);
        nativeAdCallback = loadCallback.onSuccess(mapper);
    }

    @Override
    public void onFiveAdError(AdOptions ad, ErrorCode code) {
        // Only an error before the load is answered; after it there is no native ad callback to
        // fail.
        if (nativeAdCallback == null) {
            loadCallback.onFailure(FiveGADUtils.toAdError(code));
        }
    }

    @Override
    public void onFiveAdImpressionImage(AdOptions ad) {
        // An image impression and a video start both count as the native ad's impression.
        nativeAdCallback.reportAdImpression();
    }

    @Override
    public void onFiveAdStart(AdOptions ad) {
        nativeAdCallback.reportAdImpression();
    }

    @Override
    public void onFiveAdClick(AdOptions ad) {
        nativeAdCallback.reportAdClicked();
    }

    /**
     * The other events have no native ad callback and are ignored.
     */
    @Override
    public void onFiveAdStall(AdOptions ad) {
    }

    @Override
    public void onFiveAdRecover(AdOptions ad) {
    }

    @Override
    public void onFiveAdPause(AdOptions ad) {
    }

    @Override
    public void onFiveAdResume(AdOptions ad) {
    }

    @Override
    public void onFiveAdClose(AdOptions ad) {
    }

    @Override
    public void onFiveAdViewThrough(AdOptions ad) {
    }

    @Override
    public void onFiveAdReplay(AdOptions ad) {
    }
}
