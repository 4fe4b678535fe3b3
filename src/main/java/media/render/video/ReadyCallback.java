/*
 * Callback run once the first frame is drawn; it casts its argument to TrackState and asks the
 * renderer's CachedMoviePlayer listener to pause rendering.
 */
package media.render.video;

import app.task.Callback;
import app.player.CachedMoviePlayer;
import movie.partialcache.TrackState;

public class ReadyCallback implements Callback {
  public final VideoRenderer renderer;
  public ReadyCallback(VideoRenderer renderer) {
    this.renderer = renderer;
  }
  @Override
  public void accept(Object o) {
    final TrackState trackState = (TrackState) o;
    ((CachedMoviePlayer) renderer.listener).pauseRendering();
  }
}
