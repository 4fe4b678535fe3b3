package ad.display;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import common.logging.CrashReporter;

/**
 * Binds a loaded ad's layout to the screen. On close it marks the ad displayed, notifies the
 * owner, and releases the owner's container.
 */
public final class ViewContainerCallback extends AdConfig {
  public final ShowableAdManager owner;
  public final ViewGroup parentGroup;
  public final RelativeLayout layout;
  public final AdController adItem;
  public final Activity activity;

  public ViewContainerCallback(
      final ShowableAdManager owner,
      final ViewGroup parentGroup,
      final RelativeLayout layout,
      final AdController adItem,
      final Activity activity) {
    this.owner = owner;
    this.parentGroup = parentGroup;
    this.layout = layout;
    this.adItem = adItem;
    this.activity = activity;
  }

  @Override
  public final void onAdClosed() {
    adItem.state = AdState.DISPLAYED;
    owner.listener.onAdClosed();
    owner.notifyFailed(adItem.mediaSettings);
    owner.viewContainer = null;

    // The layout is removed from where attachView put it (parentGroup or the activity's content)
    // only when the owner uses preloaded spots.
    if (owner.spotCount > 0 && layout.getParent() != null) {
      ((ViewGroup) layout.getParent()).removeView(layout);
    }
  }

  @Override
  public final void attachView() {
    CrashReporter.log((Throwable) null);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    if (parentGroup != null) {
      parentGroup.addView(layout);
    } else {
      // Without a parent group, the layout is added as activity content with margins taken from
      // top and left (set by WebAd.resize), and only while the activity is not finished.
      params.topMargin = adItem.top;
      params.leftMargin = adItem.left;
      params.gravity = Gravity.TOP;
      if (activity != null && !DeviceInfo.isActivityFinished(activity)) {
        activity.addContentView(layout, params);
      }
    }

    // reset runs after attachment even when the activity was finished and nothing was added.
    adItem.reset();
  }

  @Override
  public final void onDestroyView() {
    owner.listener.onDestroyView();
  }
}
