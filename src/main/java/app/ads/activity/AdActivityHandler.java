/*
 * Holds ad data and, when asked to show, posts a task to the activity's UI thread that opens the
 * ad's click URL.
 */
package app.ads.activity;

import android.app.Activity;

import app.ad.fullboard.AdData;
import app.listener.AdEventListener;

public class AdActivityHandler implements AdEventListener {
    public final AdData adController;

    public AdActivityHandler(AdData controller) {
        this.adController = controller;
    }

    public void showAd(Activity activity) {
        activity.runOnUiThread(new AdShowTask(this, activity));
    }
}
