/*
 * Ad request that can display its ad. isAdReady and pause read the play state. show finds an
 * AdController, either the preloaded current ad when spots exist or a WebAd built and loaded on
 * the spot. It then creates that ad's layout, binds a ViewContainerCallback and renders the ad
 * within the given bounds. Failures go to the listener's onError and to notifyFailed. Once past
 * the activity checks, show always ends with refresh.
 */
package ad.display;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import common.logging.CrashReporter;

public final class ShowableAdManager extends AdRequest2 {

  @Override
  public final boolean isAdReady() {
    // With spots, the request is ready when a current ad exists. Without spots, it is ready only
    // in START, so spotCount 0 in PAUSE gives false.
    return spotCount != 0 ? getCurrentAd() != null : state == PlayState.START;
  }

  @Override
  public final void pause() {
    if (state == PlayState.START) {
      setPlayState(PlayState.PAUSE);
    }
  }

  @Override
  public final void show(final Activity activity,
                   final AdConfig callback,
                   final Point point,
                   final boolean allowFallback,
                   final ViewGroup parentView,
                   final AdLoader loader,
                   final LoadSettings loadConfig,
                   final boolean isLocalFile,
                   final boolean retryControl,
                   final boolean triggerInProgress) {
    if (activity == null) {
      return;
    }
    // A null window returns early, unless DeviceInfo reports the activity as finished, in which
    // case showing continues.
    if (activity.getWindow() == null && !DeviceInfo.isActivityFinished(activity)) {
      return;
    }
    // Rect takes left, top, right and bottom, so point (10,20) with width 300 and height 250 gives
    // Rect(10,20,300,250).
    final Rect bounds = new Rect(
        point.x, point.y,
        width,
        height);
    AdController target = null;
    // With spots, the preloaded current ad is reused. Otherwise a WebAd is created and loaded on
    // demand. If construction or loading throws, target is null, so AD_NOT_READY is reported as
    // well.
    if (this.spotCount != 0) {
      target = getCurrentAd();
      if (target != null) {
        target.mediaSettings = callback;
      }
    } else {
      try {
        target = new WebAd(this,
            AdRequestParams.instance.context, listener, false);
        target.mediaSettings = callback;

        target.loadContent(this);
      } catch (AdException pfe) {
        target = null;
        listener.onError(pfe.errorCode);
        notifyFailed(callback);
      }
    }
    if (target != null) {
      try {
        target.loader = loader;
        target.loadConfig = loadConfig;
        target.paused = isLocalFile;
        CrashReporter.log((Throwable) null);
        final RelativeLayout layout = target.createLayout(activity);
        // Bind the view container once the advertisement content is loaded.
        this.viewContainer = new ViewContainerCallback(
            this, parentView,
            layout,
            target,
            activity);
        // An AdException from createLayout or render goes to onError and notifyFailed only, with
        // no AD_NOT_READY and no posted close.
        target.render(
            this,
            this.viewContainer,
            bounds,
            retryControl,
            triggerInProgress);
      } catch (AdException pfe) {
        listener.onError(pfe.errorCode);
        notifyFailed(callback);
      }
    } else {
      // When no ad is available, the listener gets AD_NOT_READY, and any caller callback gets
      // onAdClosed later through the handler.
      listener.onError(ErrorCode.AD_NOT_READY);
      if (callback != null) {
        handler.post(new PostNotifyRunnable(this, callback));
      }
    }
    refresh();
  }
}
