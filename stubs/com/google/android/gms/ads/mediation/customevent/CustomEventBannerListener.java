// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener.
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(int errorCode);
}
