/*
 * Callback built with a player and an AdError2. Its teardown matches ReplayHandler's, except that
 * the final state is ERROR and a SurfaceReadyTask is posted instead of preparing again.
 */
package app.player;

import ad.core.AdError2;
import movie.partialcache.MoviePlayerDataManager;
import movie.partialcache.TrackState;
import app.ad.sdk.core.player.partialcache.audio.AudioBuffer;
import app.task.Callback;

/**
 * Moves the player to the error state, releases its resources and posts the error notification.
 */
public class PlaybackErrorHandler implements Callback<TrackState> {
    public final CachedMoviePlayer player;
    public final AdError2 error;

    public PlaybackErrorHandler(CachedMoviePlayer player, AdError2 error) {
        this.player = player;
        this.error = error;
    }

    @Override
    public void accept(TrackState state) {
        // ERROR is set before anything is released; the sample handlers and MuteHandler skip their
        // work while the player is in this state.
        player.state = CachedMoviePlayer.PlayerState.ERROR;
        player.disableFrameTimer();
        player.audioRenderer.release(state);
        player.videoRenderer.detachDecoder(state);
        ((MoviePlayerDataManager) player.demuxer).postRelease();
        AudioBuffer audioBuffer = player.audioBuffer;
        audioBuffer.samples.clear();
        audioBuffer.activeSamples.clear();
        audioBuffer.endOfStream = false;
        audioBuffer.lastTimestampUs = 0L;
        player.videoBuffer.clear();
        player.mainHandler.post(new SurfaceReadyTask(this));
    }
}
