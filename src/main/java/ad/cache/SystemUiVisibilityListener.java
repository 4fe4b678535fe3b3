/*
 * Keeps the ad in immersive fullscreen: whenever the system bars become visible, it reapplies the
 * flags that hide them.
 */
package ad.cache;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import jp.maio.sdk.android.HtmlBasedAdActivity;

public class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
  public final View view;

  @SuppressWarnings("UnusedParameters")
  public SystemUiVisibilityListener(HtmlBasedAdActivity htmlBasedAdActivity, final View root) {
    view = root;
  }

  @Override
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public void onSystemUiVisibilityChange(int visibility) {
    String.format("Visibility changed to: %d", visibility);
    // SYSTEM_UI_FLAG_VISIBLE is 0, so this matches only once every hiding flag has been cleared.
    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
      // The LAYOUT flags keep content sized as if the bars were hidden, and IMMERSIVE_STICKY lets
      // the bars reappear briefly on a swipe without clearing these flags.
      int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      view.setSystemUiVisibility(flags);
    }
  }
}
