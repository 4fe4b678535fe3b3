/*
 * Calls onAdShown on the holder's owner callback when run, reading that callback at run time and
 * skipping it if null.
 */
package ad.display;

public final class DisplayCallbackRunnable implements Runnable {
  public final PlayerStateListener holder;

  @Override
  public final void run() {
    final AdConfig callback = holder.owner.callback;
    if (callback != null) {
      callback.onAdShown();
    }
  }

  public DisplayCallbackRunnable(PlayerStateListener holder) {
    this.holder = holder;
  }
}
