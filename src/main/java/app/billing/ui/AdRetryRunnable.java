/*
 * Runnable whose run calls the static AdMobActivity.requestInterstitial with the activity captured
 * at construction.
 */
package app.billing.ui;

import jp.co.daldaro.android.lib.AdMobActivity;

public class AdRetryRunnable implements Runnable {
    public final AdMobActivity activity;

    public AdRetryRunnable(AdMobActivity target) {
        this.activity = target;
    }

    @Override
    public void run() {
        AdMobActivity.requestInterstitial(this.activity);
    }
}
