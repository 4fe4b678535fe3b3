package app.interstitial.video;

import ad.view2.ActionButton2;

import net.nend.android.internal.ui.activities.video.NendAdInterstitialVideoActivity;

/**
 * ActionButton2 listener that only stores the activity it was built for.
 */
public class ActivityCallback implements ActionButton2.ActionButtonListener {
    public final NendAdInterstitialVideoActivity activity;

    public ActivityCallback(NendAdInterstitialVideoActivity activity) {
        this.activity = activity;
    }
}
