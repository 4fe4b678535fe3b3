package app.interstitial.video;

/**
 * Runnable that calls the held activity's startPlayer with its application context and false.
 */
public class ActivityReturnRunnable implements java.lang.Runnable {
    public final ActivityHolder holder;

    public ActivityReturnRunnable(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        InterstitialVideoScreen activity = holder.activity;
        activity.startPlayer(activity.getApplicationContext(), false);
    }
}
