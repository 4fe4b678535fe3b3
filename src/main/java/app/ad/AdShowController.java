/*
 * Creates an AdCore with itself as the AdOptions, and shows the ad with a null activity, logging
 * and then rethrowing any failure.
 */
package app.ad;

import android.app.Activity;

public class AdShowController implements AdOptions {

    public final AdCore delegate;
    public AdEventListener listener;

    public AdShowController(Activity context, String appId) {
        delegate = new AdCore(context, appId, this);
    }

    public boolean show() {
        try {
            return delegate.tryShow((Activity) null);
        } catch (Throwable error) {
            ErrorLogger.logError(error);
            throw error;
        }
    }
}
