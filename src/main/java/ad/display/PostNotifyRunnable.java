/*
 * Calls the listener's onAdClosed when run, without a null check. ShowableAdManager posts it only
 * for a non-null callback.
 */
package ad.display;

public final class PostNotifyRunnable implements Runnable {
  public final AdConfig listener;

  public PostNotifyRunnable(ShowableAdManager owner, AdConfig listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    listener.onAdClosed();
  }
}
