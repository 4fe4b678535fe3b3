/*
 * Runnable that stretches the activity's video view over the whole display. It fixes the surface
 * buffer to the screen's pixel width and height and gives the view centered match-parent frame
 * parameters.
 */
package ad.cache;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.maio.sdk.android.AdFullscreenActivity;

public class FullscreenLayoutTask implements Runnable {
  public final AdFullscreenActivity activity;

  public FullscreenLayoutTask(AdFullscreenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
    int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    // The task is skipped when the accessor yields null, so it can be posted without first
    // checking that a video view exists.
    if (AdFullscreenActivity.d(activity) != null) {
      VideoAdView target = AdFullscreenActivity.d(activity);
      target.getHolder().setFixedSize(screenWidth, screenHeight);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT
      );
      params.gravity = Gravity.CENTER;
      target.setLayoutParams(params);
      // forceLayout marks the view so that its new parameters take effect on the next layout pass.
      target.forceLayout();
    }
  }
}
