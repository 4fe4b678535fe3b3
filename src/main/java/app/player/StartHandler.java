/*
 * Callback that resumes from a pause. From STALL_PAUSE it returns to STALL; from PAUSE it moves to
 * REQUESTING_SURFACE_FOR_PLAYING and asks the renderer for a surface; in any other state it logs.
 */
package app.player;

import movie.partialcache.TrackState;
import app.task.Callback;

public class StartHandler implements Callback<TrackState> {
    public final CachedMoviePlayer player;

    public StartHandler(CachedMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void accept(TrackState state) {
        if (player.state == CachedMoviePlayer.PlayerState.STALL_PAUSE) {
            // Paused during a stall: go back to stalling
            player.state = CachedMoviePlayer.PlayerState.STALL;
        } else if (player.state == CachedMoviePlayer.PlayerState.PAUSE) {
            player.state = CachedMoviePlayer.PlayerState.REQUESTING_SURFACE_FOR_PLAYING;
            player.renderer.attachSurface();
        } else {
            player.config.logInfo(player.logTag, String.format(
                "start unexpected state: %s", player.state));
        }
    }
}
