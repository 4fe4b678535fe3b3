// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.MediationRewardedAd (a loaded rewarded ad).
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
    void showAd(Context context);
}
