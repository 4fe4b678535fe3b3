/*
 * Callback that passes the track state to resumeAfterStall unless the player is in ERROR; it
 * behaves the same as SampleQueuedHandler.
 */
package app.player;

import movie.partialcache.TrackState;
import app.task.Callback;

public class SampleDequeuedHandler implements Callback<TrackState> {
    public final CachedMoviePlayer player;

    public SampleDequeuedHandler(CachedMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void accept(TrackState state) {
        if (player.state != CachedMoviePlayer.PlayerState.ERROR) {
            player.resumeAfterStall(state);
        }
    }
}
