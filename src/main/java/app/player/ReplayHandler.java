/*
 * Callback that resets the player for replay. It rewinds the track position to 0, drops pending
 * worker messages, returns to INIT, releases audio, the video decoder, the demuxer and both
 * buffers, and then calls prepare.
 */
package app.player;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import movie.partialcache.MoviePlayerDataManager;
import movie.partialcache.TrackState;
import app.ad.sdk.core.player.partialcache.audio.AudioBuffer;
import app.task.Callback;

public class ReplayHandler implements Callback<TrackState> {
    public final CachedMoviePlayer player;

    public ReplayHandler(CachedMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void accept(TrackState state) {
        player.config.logDebug(player.logTag, "prepare for replay");
        try {
            state.position = 0L;
            // Passing null removes every pending callback and message on the worker handler, so
            // queued work does not run after the reset.
            player.workerHandler.removeCallbacksAndMessages(null);
            player.state = CachedMoviePlayer.PlayerState.INIT;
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
        } catch (Throwable e) {
            player.reportError(new AdError2(
                AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_RELEASE_FAILED, null, e));
        }
        // prepare is outside the try block, so it runs even when a release step throws and an
        // error has been reported.
        player.prepare();
    }
}
