/*
 * Runs a Callback with the renderer's track state on the handler, and turns any Throwable it
 * raises into an uncaught-exception error reported to the renderer's listener, which must be a
 * CachedMoviePlayer.
 */
package media.render.video;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.task.Callback;
import app.player.CachedMoviePlayer;

public class CallbackRunnable implements Runnable {

  public final VideoRenderer renderer;
  public final Callback callback;

  public CallbackRunnable(
    VideoRenderer renderer,
    Callback callback
  ) {
    this.renderer = renderer;
    this.callback = callback;
  }

  @Override
  public void run() {
    try {
      callback.accept(renderer.player);
    } catch (Throwable t) {
      ((CachedMoviePlayer) renderer.listener).reportError(new AdError2(
          AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_VIDEO_PLAYER_UNCAUGHT_EXCEPTION,
          null,
          t
      ));
    }
  }
}
