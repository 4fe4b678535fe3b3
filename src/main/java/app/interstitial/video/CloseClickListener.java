/*
 * Routes a tap on the close view to the screen's clickClose handler, the same handler
 * EventDispatchRunnable uses for CLICK_CLOSE events.
 */
package app.interstitial.video;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final InterstitialVideoScreen screen;

    public CloseClickListener(InterstitialVideoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        InterstitialVideoScreen.clickClose(screen);
    }
}
