/*
 * Adds a final scale step to another animation. When the animation it listens to ends, it starts
 * on the stored view a scale from 0.95 to 1.0, built by the activity with duration argument 0.2,
 * the stored pivot and the stored listener. 0.95 is where ScaleShrinkListener's step ends.
 */
package app.ads;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import jp.co.daldaro.android.unbads.UnbAdsMultiActivity;

public class ScaleSettleListener implements AnimationListener
{
	public final UnbAdsMultiActivity      activity;
	public final View                     view;
	public final float                    pivotX;
	public final float                    pivotY;
	public final AnimationListener         listener;

	public ScaleSettleListener(UnbAdsMultiActivity activity, View view, float pivotX, float pivotY, AnimationListener listener)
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
		view.startAnimation(activity.scaleAnimation(0.2f, 0.95f, 1.0f, pivotX, pivotY, listener));
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
}
