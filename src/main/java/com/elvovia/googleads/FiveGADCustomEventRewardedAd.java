/*
 * Serves the SDK's full-screen ad as a Google Mobile Ads mediation rewarded ad. loadRewardedAd
 * reads the slot id from the mediation extras and checks the request. It then creates an AdManager
 * on the requesting Activity with this adapter as the listener and calls show(); showAd later
 * calls tryShow on the Activity it is given. The load callback yields the rewarded callback on
 * load. From then on, start, view-through, click and close events are reported through it, and the
 * reward is granted only from onFiveAdViewThrough.
 */
package com.elvovia.googleads;

import android.app.Activity;
import android.content.Context;

import app.ad.AdEventListener;
import app.ad.AdManager;
import app.ad.AdOptions;
import app.adapter.AdapterSettings;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.List;

/**
 * Rewarded ads through the Five SDK: a video reward ad for the slot in the mediation extras, loaded
 * at once and shown by showAd. The reward is granted when the video has been watched through.
 */
public class FiveGADCustomEventRewardedAd extends Adapter implements MediationRewardedAd, AdEventListener {
    public AdManager ad;
    public MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback;
    /**
     * Null until onFiveAdLoad; onFiveAdError uses that to choose between a load failure and a show
     * failure.
     */
    public MediationRewardedAdCallback rewardedAdCallback;

    public FiveGADCustomEventRewardedAd() {
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {
        FiveGADUtils.initialize(initializationCompleteCallback);
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        Context context = mediationRewardedAdConfiguration.getContext();
        // Bundle.getString returns null for a missing key, and checkRequest then answers with an
        // invalid request error.
        String slotId = mediationRewardedAdConfiguration.getMediationExtras().getString(AdapterSettings.slotIdKey);
        // true: the ad is full screen, so the context must be an Activity; that is what lets the
        // cast below hold.
        AdError error = FiveGADUtils.checkRequest(context, slotId, true);
        if (error != null) {
            mediationAdLoadCallback.onFailure(error);
            return;
        }
        loadCallback = mediationAdLoadCallback;
        ad = new AdManager((Activity) context, slotId);
        ad.setListener(this);
        ad.show();
    }

    @Override
    public void showAd(Context context) {
        // The context given to showAd can differ from the one used to load. A non-Activity
        // context, or tryShow returning false, fails the show with an internal error.
        if (context instanceof Activity && ad.tryShow((Activity) context)) {
            rewardedAdCallback.onAdOpened();
        } else {
            rewardedAdCallback.onAdFailedToShow(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR,
                    "Five ad cannot be shown.", FiveGADUtils.DOMAIN));
        }
    }

    @Override
    public void onFiveAdLoad(AdOptions ad) {
        rewardedAdCallback = loadCallback.onSuccess(this);
    }

    /**
     * Before the load an error fails the load; after it, the show.
     */
    @Override
    public void onFiveAdError(AdOptions ad, ErrorCode code) {
        if (rewardedAdCallback == null) {
            loadCallback.onFailure(FiveGADUtils.toAdError(code));
        } else {
            rewardedAdCallback.onAdFailedToShow(FiveGADUtils.toAdError(code));
        }
    }

    @Override
    public void onFiveAdStart(AdOptions ad) {
        // Playback start counts both as the impression and as the video start.
        rewardedAdCallback.reportAdImpression();
        rewardedAdCallback.onVideoStart();
    }

    @Override
    public void onFiveAdViewThrough(AdOptions ad) {
        rewardedAdCallback.onVideoComplete();
        // The reward is granted with the library's default reward item, right after the video is
        // marked complete.
        rewardedAdCallback.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
    }

    @Override
    public void onFiveAdClick(AdOptions ad) {
        rewardedAdCallback.reportAdClicked();
    }

    @Override
    public void onFiveAdClose(AdOptions ad) {
        rewardedAdCallback.onAdClosed();
    }

    /**
     * The other events have no rewarded callback and are ignored.
     */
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
    public void onFiveAdReplay(AdOptions ad) {
    }
}
