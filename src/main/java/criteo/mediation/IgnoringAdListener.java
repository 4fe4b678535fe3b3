package criteo.mediation;

import ads.format.AdEventListener;
import ads.format.AdUnit;

import dfp.com.criteomediation.CriteoAdapter;

// Listener that ignores every ad event
public class IgnoringAdListener implements AdEventListener {
    /**
     * The adapter argument is accepted but never used, and every callback below does nothing.
     */
    public IgnoringAdListener(CriteoAdapter criteoAdapter) {
    }

    @Override
    public void onAdLoaded(AdUnit adUnit) {
        
    }

    @Override
    public void onAdFailed(AdUnit adUnit) {

    }

    @Override
    public void onAdClicked(AdUnit adUnit) {

    }

    @Override
    public void onAdExpired(AdUnit adUnit) {

    }

    @Override
    public void onAdShown(AdUnit adUnit) {

    }

    @Override
    public void onAdClosed(AdUnit adUnit) {

    }
}
