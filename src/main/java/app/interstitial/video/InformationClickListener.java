/*
 * Routes a tap on the information view to the screen's clickInformation handler, which
 * CLICK_INFORMATION events from EventDispatchRunnable also reach.
 */
package app.interstitial.video;

import android.view.View;

public class InformationClickListener implements View.OnClickListener {
    public final InterstitialVideoScreen screen;

    public InformationClickListener(InterstitialVideoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        InterstitialVideoScreen.clickInformation(screen);
    }
}
