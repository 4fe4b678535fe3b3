/*
 * Relays window focus changes to the ad view as its window visibility, which then triggers a
 * refresh.
 */
package app.ad;

import android.view.ViewTreeObserver;

public class WindowFocusForwarder implements ViewTreeObserver.OnWindowFocusChangeListener {

  public final BaseAdView2 adView;

  public WindowFocusForwarder(BaseAdView2 adView) {
    this.adView = adView;
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    adView.setWindowVisibility(hasWindowFocus);
  }
}
