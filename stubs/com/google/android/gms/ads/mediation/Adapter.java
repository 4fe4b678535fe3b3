// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.Adapter: the base of a mediation adapter
// that GMA creates by class name (public no-arg ctor), initializes once, then asks for ads. A format the adapter
// does not load answers a failure.
package com.google.android.gms.ads.mediation;

import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;

import java.util.List;

public abstract class Adapter implements MediationExtrasReceiver {

    public abstract void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback,
                                    List<MediationConfiguration> mediationConfigurations);

    public void loadBannerAd(MediationBannerAdConfiguration configuration,
                             MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        callback.onFailure(unsupported("banner"));
    }

    public void loadRewardedAd(MediationRewardedAdConfiguration configuration,
                               MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        callback.onFailure(unsupported("rewarded"));
    }

    public void loadNativeAd(MediationNativeAdConfiguration configuration,
                             MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback) {
        callback.onFailure(unsupported("native"));
    }

    public AdError unsupported(String format) {
        return new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                getClass().getName() + " does not support " + format + " ads.", "com.google.android.gms.ads");
    }
}
