/*
 * When run, calls onAdClosed on the stored listener, and does nothing if the listener is null.
 */
package ad.display;

public final class NotifyRunnable implements Runnable {
  public final AdConfig listener;

  public NotifyRunnable(AdRequest2 owner, AdConfig listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    if (listener != null) {
      listener.onAdClosed();
    }
  }
}
