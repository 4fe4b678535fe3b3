/*
 * When the animation ends, removes the activity's ad view from its ad container; the start and
 * repeat callbacks do nothing. Once the view is removed, indexOfChild returns -1, so
 * AdLoadListener schedules retries again after a failed load.
 */
package app.billing.ui;

import android.view.animation.Animation;

import jp.co.daldaro.android.lib.AdMobActivity;

public class AnimationEndRemoveListener implements Animation.AnimationListener {
    public final AdMobActivity activity;

    public AnimationEndRemoveListener(AdMobActivity target) {
        this.activity = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AdMobActivity.getAdContainer(this.activity).removeView(AdMobActivity.getAdView(this.activity));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
