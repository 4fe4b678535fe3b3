/*
 * Result handler that builds a query URL and opens it with the activity's application context. The
 * URL joins the string MraidActivity.f returns with uid, spot and gaid parameters.
 */
package app.mraid;

import ad.net.ApiClient;

import net.nend.android.internal.ui.activities.mraid.MraidActivity;

import ad.cache.SdkUtils;

public class AdvertisingIdCallback implements ApiClient.ResultListener {

    public final MraidActivity activity;

    public AdvertisingIdCallback(MraidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object response, Exception error) {
        String gaid = (String) response;
        // Example: a base x, uid u, spot s and gaid g give x?uid=u&spot=s&gaid=g; a null response
        // is appended as the text null.
        String url = MraidActivity.f(activity)
                + "?uid=" + SdkUtils.getOrCreateUuid(activity.getApplicationContext())
                + "&spot=" + MraidActivity.b(activity)
                + "&gaid=" + gaid;
        SdkUtils.openUrl(activity.getApplicationContext(), url);
    }
}
