/*
 * Runs one callback against the player's TrackState, the wrapper reportError uses for error
 * handlers. Any Throwable becomes an uncaught-exception AdError2 passed back to reportError, which
 * queues it at the front.
 */
package app.player;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.task.Callback;

public class SafeActionTask implements Runnable {
    public final CachedMoviePlayer player;
    public final Callback callback;

    public SafeActionTask(CachedMoviePlayer player, Callback callback) {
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
