/*
 * Its only action is to call destroyAdView on the activity once the animation ends, so that call
 * comes after the animation finishes rather than while it plays.
 */
package app.billing.ui;

import android.view.animation.Animation;

import jp.co.daldaro.android.lib.AdMobActivity;

public class AnimationEndListener implements Animation.AnimationListener {
    public final AdMobActivity activity;

    public AnimationEndListener(AdMobActivity target) {
        this.activity = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.destroyAdView();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
