/*
 * Ties an ActionButton2 button owner to the video screen; the class itself defines no callbacks.
 */
package app.interstitial.video;

import ad.view2.ActionButton2;

public class ActivityCallback implements ActionButton2.ButtonOwner {
    public final InterstitialVideoScreen activity;

    public ActivityCallback(InterstitialVideoScreen activity) {
        this.activity = activity;
    }
}
