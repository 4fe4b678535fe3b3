/*
 * Runnable that the handler posts to the UI thread; when it runs, it opens the handler's ad click
 * URL through the activity's application context.
 */
package app.ads.activity;

import android.app.Activity;

import ad.cache.SdkUtils;

public class AdShowTask implements Runnable {

    public final AdActivityHandler callback;
    public final Activity activity;

    public AdShowTask(AdActivityHandler callback, Activity adActivity) {
        this.callback = callback;
        this.activity = adActivity;
    }

    @Override
    public void run() {

        SdkUtils.openUrl(activity.getApplicationContext(), callback.adController.clickUrl);
    }
}
