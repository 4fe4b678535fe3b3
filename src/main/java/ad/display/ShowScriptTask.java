/*
 * Callback whose attachView runs the ShowAdBefore JavaScript in the ad's HTML renderer, then
 * clears the ad's template settings. The script's parameters come from the activity, the shared ad
 * space, the bounds and the two flags. If this throws an AdException, the ad's config error is set
 * to UNKNOWN. The controller's notifyFailed is then called with the ad's media settings, and those
 * settings are cleared.
 */
package ad.display;

import android.graphics.Rect;

import common.logging.CrashReporter;

public final class ShowScriptTask extends AdConfig {
  public final Rect bounds;
  public final boolean allowFallback;
  public final boolean silent;
  public final AdRequest2 controller;

  public ShowScriptTask(final WebAd ad, final Rect bounds,
      final boolean allowFallback, final boolean silent,
      final AdRequest2 controller) {
    this.owner = ad;
    this.bounds = bounds;
    this.allowFallback = allowFallback;
    this.silent = silent;
    this.controller = controller;
  }

  public final WebAd owner;

  @Override
  public final void attachView() {
    try {
      final String script = "javascript:ShowAdBefore('"
          + DeviceInfo.buildScriptParams(owner.activity,
          AdRequestParams.instance.adSpace, bounds,
          allowFallback, silent) + "');";

      CrashReporter.log((Throwable) null);
      owner.htmlRenderer.executeScript("javascript:ShowAdBefore('"
          + DeviceInfo.buildScriptParams(owner.activity,
          AdRequestParams.instance.adSpace, bounds,
          allowFallback, silent) + "');");

      owner.templateSettings = null;
    } catch (final AdException pfe) {
      owner.config.setError(ErrorCode.UNKNOWN);
      controller.notifyFailed(owner.mediaSettings);
      owner.mediaSettings = null;
    }
  }
}
