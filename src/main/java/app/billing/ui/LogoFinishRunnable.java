/*
 * Runnable that calls fadeOut on the held LogoActivity, so that call can be posted to a handler.
 */
package app.billing.ui;

import jp.co.daldaro.android.lib.LogoActivity;

public class LogoFinishRunnable implements Runnable {
    public final LogoActivity activity;

    public LogoFinishRunnable(final LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() { activity.fadeOut(); }
}
