/*
 * Acts only when an animation ends, clearing the animation set on the activity's ad view; the
 * start and repeat callbacks do nothing.
 */
package app.billing.ui;

import android.view.animation.Animation;

import jp.co.daldaro.android.lib.AdMobActivity;

public class AnimationEndClearListener implements Animation.AnimationListener {
    public final AdMobActivity activity;

    public AnimationEndClearListener(AdMobActivity target) {
        this.activity = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AdMobActivity.getAdView(this.activity).clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
