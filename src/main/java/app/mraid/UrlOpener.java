/*
 * When run, this Runnable passes its stored URL and the activity's application context to
 * SdkUtils.openUrl; both values are fixed at construction.
 */
package app.mraid;

import net.nend.android.internal.ui.activities.mraid.MraidActivity;

import ad.cache.SdkUtils;

public class UrlOpener implements Runnable {

    public final MraidActivity activity;
    public final String url;

    public UrlOpener(MraidActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        SdkUtils.openUrl(activity.getApplicationContext(), url);
    }
}
