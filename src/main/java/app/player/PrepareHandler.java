/*
 * Callback that starts preparing. Only from INIT does it move to WAITING_METADATA and restart the
 * demuxer, cast to MoviePlayerDataManager; in other states it logs and returns. Any failure during
 * the restart is reported through reportError as a prepare-failed AdError2.
 */
package app.player;

import android.os.Handler;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.ad.sdk.core.player.partialcache.FetchState;
import movie.partialcache.MoviePlayerDataManager;
import movie.partialcache.TrackState;
import app.task.Callback;

public class PrepareHandler implements Callback<TrackState> {
    public final CachedMoviePlayer player;

    public PrepareHandler(CachedMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void accept(TrackState state) {
        if (player.state != CachedMoviePlayer.PlayerState.INIT) {
            player.config.logInfo(player.logTag, String.format(
                "prepare unexpected state: %s", player.state.toString()));
        } else {
            // The state is set before the try block, so the player has already left INIT when a
            // failure is reported.
            player.state = CachedMoviePlayer.PlayerState.WAITING_METADATA;
            try {
                // Resets the data manager and starts it again.
                MoviePlayerDataManager dataManager = (MoviePlayerDataManager) player.demuxer;
                dataManager.postRelease();
                dataManager.fetchState = new FetchState();
                // The fresh fetch state and a new Handler on the manager's own looper are
                // installed between postRelease and start.
                dataManager.handler = new Handler(dataManager.looper);
                ((MoviePlayerDataManager) player.demuxer).start();
            } catch (Throwable e) {
                player.reportError(new AdError2(
                    AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_PREPARE_FAILED, null, e));
            }
        }
    }
}
