// Stand-in for Google Mobile Ads' MediationNativeListener (legacy native mediation callbacks).
package com.google.android.gms.ads.mediation;

public interface MediationNativeListener {
    void onAdClicked(MediationNativeAdapter adapter);

    void onAdOpened(MediationNativeAdapter adapter);

    void onAdClosed(MediationNativeAdapter adapter);

    void onAdLeftApplication(MediationNativeAdapter adapter);

    void onVideoEnd(MediationNativeAdapter adapter);
}
