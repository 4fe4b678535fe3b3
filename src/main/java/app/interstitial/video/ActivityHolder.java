/*
 * Ties an ActionButton listener to the video screen; ActivityReturnRunnable reads its activity
 * field to restart the player.
 */
package app.interstitial.video;

import ad.view2.ActionButton;

public class ActivityHolder implements ActionButton.ActionButtonListener {
    public final InterstitialVideoScreen activity;

    public ActivityHolder(InterstitialVideoScreen activity) {
        this.activity = activity;
    }
}
