/*
 * When run, passes the stored list of ad controllers to the listener's onAdsLoaded, and does
 * nothing if the listener is null.
 */
package ad.display;

import java.util.List;

public final class NotifyListRunnable implements Runnable {
  public final AdConfig listener;
  public final List<AdController> ads;

  public NotifyListRunnable(AdRequest2 owner, AdConfig listener, final List<AdController> ads) {
    this.listener = listener;
    this.ads = ads;
  }

  @Override
  public final void run() {
    if (listener != null) {
      listener.onAdsLoaded(ads);
    }
  }
}
