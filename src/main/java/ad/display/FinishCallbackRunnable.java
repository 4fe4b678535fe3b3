/*
 * Calls onDestroyView on the holder's owner callback when run, reading that callback at run time
 * and skipping it if null.
 */
package ad.display;

public final class FinishCallbackRunnable implements Runnable {
  public FinishCallbackRunnable(PlayerStateListener adItem) {
    this.holder = adItem;
  }

  public final PlayerStateListener holder;

  @Override
  public final void run() {
    final AdConfig callback = holder.owner.callback;
    if (callback != null) {
      callback.onDestroyView();
    }
  }
}
