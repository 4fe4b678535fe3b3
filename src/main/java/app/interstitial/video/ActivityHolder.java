package app.interstitial.video;

import ad.view2.ActionButton;

import net.nend.android.internal.ui.activities.video.NendAdInterstitialVideoActivity;

/**
 * ActionButton owner that only keeps a reference to one video activity.
 */
public class ActivityHolder implements ActionButton.ButtonOwner {
    public final NendAdInterstitialVideoActivity activity;

    public ActivityHolder(NendAdInterstitialVideoActivity activity) {
        this.activity = activity;
    }
}
