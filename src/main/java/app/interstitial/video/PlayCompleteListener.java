package app.interstitial.video;

import ad.view2.MraidBridge;

import net.nend.android.internal.ui.activities.video.NendAdInterstitialVideoActivity;

/**
 * MRAID event handler that runs two static a calls in a fixed order.
 */
public class PlayCompleteListener implements MraidBridge.MraidEventHandler {
    public final NendAdInterstitialVideoActivity activity;

    public PlayCompleteListener(NendAdInterstitialVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCall() {
        // The call with true always runs before the one-argument call.
        NendAdInterstitialVideoActivity.a(activity, true);
        NendAdInterstitialVideoActivity.a(activity);
    }
}
