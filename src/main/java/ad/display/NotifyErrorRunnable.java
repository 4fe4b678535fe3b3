/*
 * Holds an ErrorCode and, when run, passes it to onError of the holder's owner callback, which is
 * read at run time and skipped if null.
 */
package ad.display;

public final class NotifyErrorRunnable implements Runnable {
  public final PlayerStateListener holder;
  public final ErrorCode error;

  public NotifyErrorRunnable(
      PlayerStateListener holder,
      final ErrorCode error) {
    this.holder = holder;
    this.error = error;
  }

  @Override
  public final void run() {
    final AdConfig callback = holder.owner.callback;
    if (callback != null) {
      callback.onError(error);
    }
  }
}
