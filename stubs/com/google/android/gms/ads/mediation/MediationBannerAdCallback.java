// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.MediationBannerAdCallback.
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback extends MediationAdCallback {
}
