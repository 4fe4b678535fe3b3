package app.interstitial.video;

import ad.view2.MraidBridge;

/**
 * MRAID event handler that runs setReady and handleReady in a fixed order.
 */
public class PlayCompleteListener implements MraidBridge.MraidEventHandler {
    public final InterstitialVideoScreen activity;

    public PlayCompleteListener(InterstitialVideoScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onCall() {
        // setReady(true) always runs before handleReady.
        InterstitialVideoScreen.setReady(activity, true);
        InterstitialVideoScreen.handleReady(activity);
    }
}
