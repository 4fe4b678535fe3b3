// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.NativeMediationAdRequest.
package com.google.android.gms.ads.mediation;

public interface NativeMediationAdRequest extends MediationAdRequest {
}
