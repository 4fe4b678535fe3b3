/*
 * Builds an ad's session, view and controller from the shared environment, then inserts the view
 * into a caller-supplied layout. The order matters: the session exists before the controller that
 * takes it, and the view is added last, so a failing addView is logged and rethrown after the
 * other parts are already built.
 */
package app.ad;

import android.content.Context;
import android.widget.FrameLayout;

import app.overlay.anchor.Anchor;
import app.cache.request.Session;

public class AdContainer {

  public static final AdFormat DEFAULT_FORMAT = AdFormat.CUSTOM_LAYOUT;
  public final AdController controller;
  public final AdContainerView adView;
  public final AdEnvironment config;
  public final Session session;

  public AdContainer(Context context, String key,
            AdOptions options, FrameLayout container,
            boolean allowSkip, boolean allowReplay) {
    this.config = AdManager2.getInstance().environment; 
    this.session = this.config.sessionFactory.createSession(key, DEFAULT_FORMAT,
                                                            allowSkip, allowReplay);
    this.adView = new AdContainerView(context, this.config);
    this.controller = new AdController(context, this.config, this.session,
                                       this.adView, options);

    try {
      container.addView(this.adView);
     } catch (Exception error) {
       config.logger.logException(error);
       throw error;
     }
  }

  /**
   * Returns size scaled by the loaded layout's height/width ratio, or 0 before the ad is loaded or
   * without a layout; e.g. size 300 with a 320x50 layout gives 300*50/320 = 46 after integer
   * division.
   */
  public int scaleSize(int size) {
    Anchor config = this.adView.adLayout;
    if (controller.getState() == LoadState.LOADED && config != null) {
      return size * config.height / config.width;
    }
    return 0;
  }
}
