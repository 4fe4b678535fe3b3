/*
 * Adds a follow-on scale step to another animation. When the animation it listens to ends, it
 * starts on the stored view a scale from 1.1 down to 0.95, built by the activity with duration
 * argument 0.2, the stored pivot and the stored listener. 1.1 is where ScaleOvershootListener's
 * step ends.
 */
package app.ads;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import jp.co.daldaro.android.unbads.UnbAdsMultiActivity;

public class ScaleShrinkListener implements AnimationListener
{
	public final UnbAdsMultiActivity      activity;
	public final View                     view;
	public final float                    pivotX;
	public final float                    pivotY;
	public final AnimationListener         listener;

	public ScaleShrinkListener(UnbAdsMultiActivity activity, View view, float pivotX, float pivotY, AnimationListener listener)
	{
		this.activity = activity;
		this.view     = view;
		this.pivotX   = pivotX;
		this.pivotY   = pivotY;
		this.listener = listener;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		view.startAnimation(activity.scaleAnimation(0.2f, 1.1f, 0.95f, pivotX, pivotY, listener));
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
}
