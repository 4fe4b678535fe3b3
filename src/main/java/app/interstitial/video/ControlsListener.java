/*
 * On an MRAID event, marks the screen ready, and runs handleReady at once only when the main view
 * is hidden.
 */
package app.interstitial.video;

import android.view.View;

import ad.view2.MraidBridge;

public class ControlsListener implements MraidBridge.MraidEventHandler {
    public final InterstitialVideoScreen screen;

    public ControlsListener(InterstitialVideoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCall() {
        InterstitialVideoScreen.setReady(screen, true);
        // When the main view is visible, readiness is only recorded here and handleReady is not
        // called.
        if (screen.mainView.getVisibility() == View.GONE) {
            InterstitialVideoScreen.handleReady(screen);
        }
    }
}
