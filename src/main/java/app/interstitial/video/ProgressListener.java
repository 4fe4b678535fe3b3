/*
 * Ties an EndCardView client listener to the video screen; the class defines no listener callbacks
 * itself.
 */
package app.interstitial.video;

import ad.view2.EndCardView;

public class ProgressListener implements EndCardView.EndCardClientListener {
    public final InterstitialVideoScreen screen;

    public ProgressListener(InterstitialVideoScreen screen) {
        this.screen = screen;
    }
}
