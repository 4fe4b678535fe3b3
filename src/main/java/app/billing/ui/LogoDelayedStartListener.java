/*
 * Waits one second after the animation it listens to ends, then runs the activity's main runnable
 * on the activity's handler. The repeat and start callbacks do nothing.
 */
package app.billing.ui;

import android.view.animation.Animation;

import jp.co.daldaro.android.lib.LogoActivity;

public class LogoDelayedStartListener implements Animation.AnimationListener {
    public final LogoActivity activity;

    public LogoDelayedStartListener(final LogoActivity activity) { this.activity = activity; }

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        // Posting returns at once; the runnable runs later on the handler's looper thread after
        // 1000 ms.
        LogoActivity.getHandler(activity).postDelayed(LogoActivity.getMainRunnable(activity), 1000);
    }

    @Override
    public void onAnimationRepeat(Animation paramAnimation) { }

    @Override
    public void onAnimationStart(Animation paramAnimation) { }
}
