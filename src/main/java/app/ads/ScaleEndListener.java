package app.ads;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import jp.co.daldaro.android.unbads.UnbAdsMultiActivity;

/**
 * End of the scale chain: the slot stays at its settled size, so no further phase starts.
 */
public class ScaleEndListener implements AnimationListener
{
	public final UnbAdsMultiActivity      activity;

	public ScaleEndListener(UnbAdsMultiActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
}
