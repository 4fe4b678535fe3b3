/*
 * Connects the SDK's custom layout ad to Google Mobile Ads mediation as a banner.
 * loadBannerAdInternal checks the request, builds a FrameLayout, creates an AdContainer for the
 * slot inside it, registers this object as the ad's event listener and starts the load. getView
 * hands that same frame to the mediation SDK. The onFiveAd* callbacks then drive the mediation
 * side: a load turns the stored load callback into a banner callback, and impressions and clicks
 * are reported through that banner callback. Whether bannerAdCallback is set is what tells an
 * error during the load from one after it.
 */
package com.elvovia.googleads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.ad.AdContainer;
import app.ad.AdEventListener;
import app.ad.AdOptions;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Banners through the Five SDK: a custom layout ad loaded into a frame that is the banner's view.
 */
public class FiveGADCustomEventBannerAd extends Adapter implements MediationBannerAd, AdOptions, AdEventListener {
    /**
     * Created for each load and given to the AdContainer, so the ad is drawn into the view that
     * getView returns.
     */
    public FrameLayout bannerView;
    public AdContainer ad;
    public MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback;
    /**
     * Returned by onSuccess in onFiveAdLoad and used for every report after it.
     */
    public MediationBannerAdCallback bannerAdCallback;

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {
        FiveGADUtils.initialize(initializationCompleteCallback);
    }

    public void loadBannerAdInternal(String slotId, MediationBannerAdConfiguration mediationBannerAdConfiguration, MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        Context context = mediationBannerAdConfiguration.getContext();
        // false: a banner lives in a view, so any Context is accepted, not only an Activity.
        AdError error = FiveGADUtils.checkRequest(context, slotId, false);
        if (error != null) {
            mediationAdLoadCallback.onFailure(error);
            return;
        }
        loadCallback = mediationAdLoadCallback;
        bannerView = new FrameLayout(context);
        ad = new AdContainer(context, slotId, this, bannerView, false, false);
        // The listener is held through a WeakReference, so that reference alone does not keep this
        // adapter alive.
        ad.controller.eventPoster.listenerRef = new WeakReference<AdEventListener>(this);
        ad.controller.load(true);
    }

    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public void onFiveAdLoad(AdOptions ad) {
        bannerAdCallback = loadCallback.onSuccess(this);
    }

    /**
     * Only an error before the load is answered; a banner has no show to fail.
     */
    @Override
    public void onFiveAdError(AdOptions ad, ErrorCode code) {
        if (bannerAdCallback == null) {
            loadCallback.onFailure(FiveGADUtils.toAdError(code));
        }
    }

    @Override
    public void onFiveAdImpressionImage(AdOptions ad) {
        // An image impression and a video start both count as the banner's impression.
        bannerAdCallback.reportAdImpression();
    }

    @Override
    public void onFiveAdStart(AdOptions ad) {
        bannerAdCallback.reportAdImpression();
    }

    @Override
    public void onFiveAdClick(AdOptions ad) {
        bannerAdCallback.reportAdClicked();
    }

    /**
     * Stall, recover, pause, resume, close, view-through and replay have no banner callback and
     * are ignored.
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
