// Stand-in for Google Mobile Ads' MediationNativeAdapter (the legacy native mediation adapter type).
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdapter extends MediationAdapter {
}
