// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: only the callbacks this project overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
