// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.MediationNativeAdCallback.
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdCallback extends MediationAdCallback {
}
