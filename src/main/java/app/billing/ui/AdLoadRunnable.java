/*
 * Runnable meant for posting to a Handler; each run calls loadBannerAd on the activity given at
 * construction.
 */
package app.billing.ui;

import jp.co.daldaro.android.lib.AdMobActivity;

public class AdLoadRunnable implements Runnable {
    public final AdMobActivity activity;

    public AdLoadRunnable(AdMobActivity target) {
        this.activity = target;
    }

    @Override
    public void run() {
        this.activity.loadBannerAd();
    }
}
