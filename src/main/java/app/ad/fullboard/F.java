package app.ad.fullboard;

import android.content.Context;
import android.text.TextUtils;

import ad.cache.SdkUtils;
import ad.net.ApiClient;

/**
 * The data of one full-board ad: promotion text (h), content text (f_3), click URL (c), and the
 * information and impression URLs.
 */
public class F {

    public String h;
    public String f_3;
    public String c;
    public String informationUrl;
    public String impressionUrl;
    public boolean impressionSent;

    /**
     * Opens the information page.
     */
    public void a(Context context) {
        SdkUtils.openUrl(context, informationUrl);
    }

    /**
     * The board is drawn for the first time: its impression URL is sent, once.
     */
    public void a() {
        if (impressionSent) {
            return;
        }
        impressionSent = true;
        if (!TextUtils.isEmpty(impressionUrl)) {
            ApiClient.getInstance().submit(new ApiClient.HttpRequestTask<Void>(impressionUrl));
        }
    }
}
