/*
 * Runs one player callback against the player's shared TrackState when executed. Any Throwable it
 * throws becomes an uncaught-exception AdError2 passed to reportError, so a failing handler leads
 * to error handling.
 */
package app.player;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.task.Callback;

public class ActionTask implements Runnable {
    public final CachedMoviePlayer player;
    public final Callback callback;

    public ActionTask(CachedMoviePlayer player, Callback callback) {
        this.player = player;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.accept(player.playbackInfo);
        } catch (Throwable t) {
            player.reportError(new AdError2(
                    AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_UNCAUGHT_EXCEPTION,
                    null, t));
        }
    }
}
