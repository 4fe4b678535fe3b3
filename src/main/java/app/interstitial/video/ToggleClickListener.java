/*
 * Each tap flips the screen's overlay between shown and hidden through setOverlayVisibility.
 */
package app.interstitial.video;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {
    public final InterstitialVideoScreen screen;

    public ToggleClickListener(InterstitialVideoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // Anything not VISIBLE, including INVISIBLE, becomes VISIBLE; only VISIBLE turns into
        // GONE, never into INVISIBLE.
        int visibility = screen.overlay.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE;
        screen.setOverlayVisibility(visibility);
    }
}
