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
        final InterstitialVideoScreen entity = activity;
        if (!entity.I && InterstitialVideoScreen.b(activity) > 0) {
            if (InterstitialVideoScreen.c(activity)) {
                InterstitialVideoScreen.d(activity).notifyState(entity.G, false);
                InterstitialVideoScreen.d(activity).notifyProgress(
                        InterstitialVideoScreen.b(activity),
                        activity.G,
                        1.0F, 0.0F, false);
            }
        }
        activity.I = true;
        // Only a change to visible triggers handleReady.
        if (isVisible) {
            InterstitialVideoScreen.handleReady(activity);
        }
    }
}
