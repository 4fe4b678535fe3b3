/*
 * Runs a MoatCallback when the main looper handles the message that MoatTracker.runSafely posted.
 */
package ads.moat;

public final class MoatActionRunnable implements Runnable {
  public final MoatTracker.MoatCallback callback;
  public final String actionName;

  public MoatActionRunnable(final MoatTracker.MoatCallback callback, final String actionName) {
    this.callback = callback;
    this.actionName = actionName;
  }

  @Override
  public void run() {
    try {
      this.callback.run();
    } catch (final MoatException e) {
      MoatTracker.getLogTag();
      this.callback.onError(e);
    } catch (final Throwable t) {
      MoatTracker.getLogTag();
      this.callback.onError(t);
    }
  }
}
