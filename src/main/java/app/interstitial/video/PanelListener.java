/*
 * Ties a MuteButton volume controller to the video screen; this class adds no controller methods
 * itself.
 */
package app.interstitial.video;

import ad.view2.MuteButton;

public class PanelListener implements MuteButton.VolumeController {
    public final InterstitialVideoScreen screen;

    public PanelListener(InterstitialVideoScreen screen) {
        this.screen = screen;
    }
}
