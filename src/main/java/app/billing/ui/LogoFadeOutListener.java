/*
 * Hides the logo view when the fade-out animation ends, then calls openMain on the activity. The
 * other animation callbacks are empty.
 */
package app.billing.ui;

import android.view.View;
import android.view.animation.Animation;

import jp.co.daldaro.android.lib.LogoActivity;

public class LogoFadeOutListener implements Animation.AnimationListener {
    public final LogoActivity activity;

    public LogoFadeOutListener(final LogoActivity activity) { this.activity = activity; }

    @Override
    public void onAnimationEnd(Animation paramAnimation) {
        // INVISIBLE keeps the view's layout space, unlike GONE, so the surrounding layout does not
        // shift before openMain runs.
        LogoActivity.getLogoView(activity).setVisibility(View.INVISIBLE);
        activity.openMain();
    }

    @Override
    public void onAnimationRepeat(Animation paramAnimation) { }

    @Override
    public void onAnimationStart(Animation paramAnimation) { }
}
