/*
 * On a fade visibility change, sends the playing view its playback state and a progress report at
 * most once, then runs handleReady when the view became visible.
 */
package app.interstitial.video;

import android.view.View;

import ad.view.FadeController;

public class ViewVisibilityListener implements FadeController.VisibilityListener {
    public final InterstitialVideoScreen activity;

    public ViewVisibilityListener(InterstitialVideoScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(View view, boolean isVisible) {
        // The notice goes out only if it was not already sent and a positive duration is known, so
        // a duration of zero skips it.
        if (!activity.endNotified && InterstitialVideoScreen.getDuration(activity) > 0) {
            if (InterstitialVideoScreen.hasPlayingView(activity)) {
                InterstitialVideoScreen.getPlayingView(activity).notifyState(activity.playbackState, false);
                InterstitialVideoScreen.getPlayingView(activity).notifyProgress(
                        InterstitialVideoScreen.getDuration(activity),
                        activity.playbackState,
                        1.0F, 0.0F, false);
            }
        }
        // The flag is set even when nothing was sent, so a later change never sends the notice.
        activity.endNotified = true;
        // Only a change to visible triggers handleReady.
        if (isVisible) {
            InterstitialVideoScreen.handleReady(activity);
        }
    }
}
