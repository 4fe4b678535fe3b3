// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener.
package com.google.android.gms.ads.mediation.customevent;

/**
 * Unlike the library interface, this one extends no shared listener type and has no
 * onAdLeftApplication.
 */
public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();
}
