// Stand-in for the Criteo SDK's load listener (ads.mediation.bridge.listener.AdLoadListener): the result of
// a banner or interstitial load.
package ads.mediation.bridge.listener;

import ads.mediation.bridge.error.AdLoadError;

public abstract class AdLoadListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(AdLoadError error) {
    }
}
