package app.interstitial.video;

import net.nend.android.internal.ui.activities.video.NendAdInterstitialVideoActivity;

/**
 * Runnable that calls the held activity's a with its application context and false.
 */
public class ActivityReturnRunnable implements java.lang.Runnable {
    public final ActivityHolder holder;

    public ActivityReturnRunnable(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        NendAdInterstitialVideoActivity activity = holder.activity;
        activity.a(activity.getApplicationContext(), false);
    }
}
