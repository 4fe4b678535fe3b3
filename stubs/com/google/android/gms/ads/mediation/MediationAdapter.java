// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.MediationAdapter (a mediation adapter type).
package com.google.android.gms.ads.mediation;

public interface MediationAdapter extends MediationExtrasReceiver {
}
