package ad.cache;

import android.view.View;
import android.view.animation.AlphaAnimation;

import jp.maio.sdk.android.HtmlBasedAdActivity;

/**
 * Runnable that fades in the corner button of an HtmlBasedAdActivity.
 * 
 */
public class AdViewRevealTask implements Runnable
{
	/** Activity whose views are checked and which gets the button. */
	public final HtmlBasedAdActivity	activity;

	/** Activity passed to the corner button. */
	public final HtmlBasedAdActivity	adActivity;

	/**
	 * ctor.
	 * 
	 * @param activity
	 *            - activity whose views are checked
	 * @param adActivity
	 *            - activity passed to the corner button
	 */
	public AdViewRevealTask( HtmlBasedAdActivity activity, HtmlBasedAdActivity adActivity )
	{
		this.activity = activity;
		this.adActivity = adActivity;
	}

	@Override
	public void run()
	{
		// If a or b returns null for the activity, it is finished instead, and a failure to finish
		// is ignored.
		if ( HtmlBasedAdActivity.getCover( activity ) == null || HtmlBasedAdActivity.getWebView( activity ) == null )
		{
			try
			{
				this.activity.finish();
			}
			catch ( Exception e )
			{
			}
			return;
		}

		// The button is only added when a is not VISIBLE and b is not INVISIBLE.
		if ( HtmlBasedAdActivity.getCover( activity ).getVisibility() != View.VISIBLE
				&& HtmlBasedAdActivity.getWebView( activity ).getVisibility() != View.INVISIBLE )
		{
			// Create the corner button
			HtmlBasedAdActivity.setCloseButton( activity, new CornerIconButton( adActivity ) );
			// Bring it to the front
			HtmlBasedAdActivity.getCloseButton( activity ).bringToFront();
			// Attach the click listener
			HtmlBasedAdActivity.getCloseButton( activity ).setOnClickListener( new CloseAdClickListener( this ) );
			// Add a fade-in animation
			AlphaAnimation alpha = new AlphaAnimation( 0.0f, 1.0f );
			// Fades from fully transparent to opaque over 1000 ms. It starts after the view is
			// added.
			alpha.setDuration( 1000 );
			// Add to the container
			HtmlBasedAdActivity.getContainer( activity ).addView( HtmlBasedAdActivity.getCloseButton( activity ) );
			HtmlBasedAdActivity.getCloseButton( activity ).startAnimation( alpha );
		}
	}
}
