/*
 * Shows the ad popup for the callback waiting in the shared AdController instance and reports the
 * user's choice back to it. The constructor takes that pending callback, and onCreate points
 * AdCache at the application context, makes sure a configuration is loaded and sets fullscreen by
 * orientation. The header is sized and the background picked from screen size and orientation, and
 * this is redone when the orientation flips. Close, Next and the back key all report a result
 * through the callback; the back key chooses whichever of Close or Next is visible.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class AdPopupActivity extends Activity
{
	/**
	 * Pairs an entry's position with its JSON data and a flag supplied by the caller.
	 */
	public class Slot
	{
		public int      index;
		public JSONObject data;
		public boolean     installed;

		public Slot(int index, JSONObject data, boolean flag)
		{
			this.index = index;
			this.data  = data;
			this.installed  = flag;
		}
	}

	public static void prepare()
	{
	}

	public static void trace()
	{
	}

	public AdController.Callback ad;
	public boolean               portrait;
	public int                   bgIndex;
	public boolean               closed;

	/**
	 * Takes the callback left in pendingAd and clears it there, so a later popup cannot reuse it;
	 * pendingAd must be set before the activity is created.
	 */
	public AdPopupActivity()
	{
		AdCache session = AdController.getInstance();
		ad = session.pendingAd;
		session.pendingAd = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Without a pending callback there is nothing to show, so the activity closes at once.
		if (ad == null)
		{
			finish();
			return;
		}

		// Set before any AdCache helper runs, as they all read appContext.
		AdCache.appContext = getApplicationContext();
		AdController.getInstance().loadUrl(AdCache.getLastLoadedUrl());
		// Falls back to the cached or bundled configuration when none is loaded yet.
		if(AdController.getInstance().master == null)
			AdController.getInstance().loadCache();

		// Kept so onConfigurationChanged acts only when the orientation really changes.
		portrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

		// Configure the window
		if (portrait && AdController.getInstance().enabled)
		{
			// The status bar stays visible only in portrait with the controller enabled; every
			// other case is fullscreen.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Either 0 or 1.
		bgIndex = new Random().nextInt(2);
	}

	/**
	 * Returns null when the package has no launch intent or no activity resolves for it; otherwise
	 * builds an explicit MAIN/LAUNCHER intent for the first match, with NEW_TASK set.
	 */
	public Intent getLaunchIntent(String targetPackage)
	{
		PackageManager manager = getPackageManager();
		Intent appIntent = manager.getLaunchIntentForPackage(targetPackage);

		/* Return null if package not installed. */
		if (appIntent == null)
		{
			return null;
		}

		/* Return null if no activities are associated with intent */
		List<ResolveInfo> activityList = manager.queryIntentActivities(appIntent, PackageManager.MATCH_DEFAULT_ONLY);
		if (activityList.size() == 0)
		{
			return null;
		}

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(activityList.get(0).activityInfo.packageName, activityList.get(0).activityInfo.name);

        return intent;
	}
	/**
	 * API 21 and later take a theme argument; null applies no theme.
	 */
	public Drawable getDrawableById(int id)
	{
        if (Build.VERSION.SDK_INT >= 21)
            return getResources().getDrawable(id, null);
        else
            return getResources().getDrawable(id);
	}

	/**
	 * duration is in seconds, e.g. 0.2 becomes 200 ms; fill-after keeps the view at the end value
	 * once the animation is done.
	 */
	public AlphaAnimation fadeAnimation(float duration, float start, float end, AnimationListener listener)
	{
		AlphaAnimation a = new AlphaAnimation(start, end);
		a.setInterpolator(new AccelerateDecelerateInterpolator());
		a.setDuration((long)(duration * 1000.0f));
		a.setFillAfter(true);
		a.setAnimationListener(listener);
		return a;
	}
	/**
	 * Scales both axes equally from start to end about the pivot point, in seconds like
	 * fadeAnimation.
	 */
	public ScaleAnimation scaleAnimation(float duration, float start, float end, float pivotX, float pivotY, AnimationListener listener)
	{
		ScaleAnimation s = new ScaleAnimation(start, end, start, end, pivotX, pivotY);
		s.setInterpolator(new AccelerateDecelerateInterpolator());
		s.setDuration((long)(duration * 1000.0f));
		s.setFillAfter(true);
		s.setAnimationListener(listener);
		return s;
	}
	public void applyBackground(View view, int id)
	{
        if (Build.VERSION.SDK_INT >= 16)
            view.setBackground(getDrawableById(id));
        else
            view.setBackgroundDrawable(getDrawableById(id));
	}
	/**
	 * Exactly one of Close and Next is visible: Close once loaded is true, Next before that.
	 */
	public void updateButtons()
	{
		findViewById(Ids.btnClose).setVisibility(!AdController.getInstance().loaded ? View.GONE : View.VISIBLE);
		findViewById(Ids.btnNext ).setVisibility(!AdController.getInstance().loaded ? View.VISIBLE : View.GONE);
	}
	/**
	 * Returns 0 if the platform defines no status_bar_height dimension.
	 */
	public int getStatusBarHeight()
	{
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
			result = getResources().getDimensionPixelSize(resourceId);
		return result;
	}
	public Point getScreenSize()
	{
		Point size = new Point();
		Display display = getWindowManager().getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= 13)
			display.getSize(size);
		else
		{
			size.x = display.getWidth();
			size.y = display.getHeight();
		}

		// When not fullscreen the status bar takes room, so its height is removed, e.g. 1280 - 72
		// = 1208.
		if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
		{
			size.y -= getStatusBarHeight();
		}

		return size;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Back is consumed on both down and up, but only the up event reports and closes, so one
		// press acts once.
		switch (event.getKeyCode())
		{
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				reportAction();
				finish();
			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Maps the back key to the result of whichever button is visible; nothing is sent if neither
	 * is.
	 */
	public void reportAction()
	{
		if (ad == null)
		{
			return;
		}

		if (findViewById(Ids.btnClose).getVisibility() == View.VISIBLE)
		{
			ad.onResultChosen(this, AdController.Result.Close);
		}

		else if (findViewById(Ids.btnNext).getVisibility() == View.VISIBLE)
		{
			ad.onResultChosen(this, AdController.Result.Next);
		}
	}

	public void layoutHeader()
	{
		Point size    = getScreenSize();
		// Example: a 720 x 1208 portrait area gives minSize 720 and scale 2.25, so the header is
		// 675 x 129 with margins 22 left and 27 top.
		float minSize = Math.min(size.x, size.y);
		// Header geometry is given for a 320-unit wide screen
		float scale   = minSize / 320.0f;

		View view = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
		RectF rect;
		if (portrait)
		{
			applyBackground(view, Drawables.img_unbads_bg_port);
			rect = new RectF(  20 * scale * 0.5f, 24 * scale * 0.5f,
									    (2 * 300) * scale * 0.5f, 115 * scale * 0.5f );
		}
		else
		{
			applyBackground(view, Drawables.img_unbads_bg_land);
			rect = new RectF( 200 * scale * 0.5f, 10 * scale * 0.5f,
									    (2 * 280) * scale * 0.5f, 107 * scale * 0.5f );
		}

		// rect.right and rect.bottom act as width and height, and rect.left and rect.top as
		// margins.
		RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams((int)rect.right, (int)rect.bottom);
		headParams.setMargins((int)rect.left, (int)rect.top, 0, 0);
		headParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		findViewById(Ids.headView).setLayoutParams(headParams);
	}

    public void onShowAll(View view)
    {
        ad.onAdTypeChosen(this, AdController.AdType.All);
    }

    /**
     * Unlike onShowAll, this and onClose finish the activity after reporting.
     */
    public void onNext(View view)
    {
        ad.onResultChosen(this, AdController.Result.Next);
        finish();
    }

    public void onClose(View view)
    {
        ad.onResultChosen(this, AdController.Result.Close);
        finish();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

        // Other orientation values are ignored.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			boolean newPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);

			if (newPortrait != portrait)
			{
				portrait = newPortrait;

				// Configure the window
				if (portrait && AdController.getInstance().enabled)
				{
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				else
				{
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}

				layoutHeader();
			}
		}
	}

	/**
	 * Exceptions from launching, such as no activity matching the intent, are caught so the popup
	 * does not crash.
	 */
	@Override
	public void startActivity(Intent intent)
	{
		try
		{
			super.startActivity(intent);
		}
		catch(Exception e) {}
	}
}
