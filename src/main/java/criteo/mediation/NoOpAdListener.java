/*
 * Implements every AdEventListener callback as an empty method and keeps no reference to the
 * adapter passed to its constructor, so it behaves the same as IgnoringAdListener.
 */
package criteo.mediation;

import ads.format.AdEventListener;
import ads.format.AdFormat;

import dfp.com.criteomediation.CriteoAdapter;

// Listener that ignores every ad event
public class NoOpAdListener implements AdEventListener {
    public NoOpAdListener(CriteoAdapter criteoAdapter) {
    }

    @Override
    public void onAdLoaded(AdFormat adUnit) {

    }

    @Override
    public void onAdFailed(AdFormat adUnit) {

    }

    @Override
    public void onAdClicked(AdFormat adUnit) {

    }

    @Override
    public void onAdExpired(AdFormat adUnit) {

    }

    @Override
    public void onAdShown(AdFormat adUnit) {

    }

    @Override
    public void onAdClosed(AdFormat adUnit) {

    }
}
