// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.MediationExtrasReceiver:
// the type of a class whose network extras an AdRequest can carry.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
