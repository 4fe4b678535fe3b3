package app.interstitial.video;

import android.view.View;

import ad.view.FadeController;

import net.nend.android.internal.ui.activities.video.NendAdInterstitialVideoActivity;

public class ViewVisibilityListener implements FadeController.VisibilityListener {
    public final NendAdInterstitialVideoActivity activity;

    public ViewVisibilityListener(NendAdInterstitialVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(View view, boolean isVisible) {
        final NendAdInterstitialVideoActivity entity = activity;
        if (!entity.I && NendAdInterstitialVideoActivity.b(activity) > 0) {
            if (NendAdInterstitialVideoActivity.c(activity)) {
                NendAdInterstitialVideoActivity.d(activity).notifyState(entity.G, false);
                NendAdInterstitialVideoActivity.d(activity).notifyProgress(
                        NendAdInterstitialVideoActivity.b(activity),
                        activity.G,
                        1.0F, 0.0F, false);
            }
        }
        activity.I = true;
        // Only a change to visible triggers the static a call.
        if (isVisible) {
            NendAdInterstitialVideoActivity.a(activity);
        }
    }
}
