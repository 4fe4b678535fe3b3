/*
 * Runnable that calls fadeIn on the held LogoActivity, so that call can be posted to a handler.
 */
package app.billing.ui;

import jp.co.daldaro.android.lib.LogoActivity;

public class LogoStartRunnable implements Runnable {
    public final LogoActivity activity;

    public LogoStartRunnable(final LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() { activity.fadeIn(); }
}
