/*
 * Runnable that, when run, passes its player to the listener's onMoviePlayerPaused method.
 */
package app.player;

/**
 * Posted to the main handler.
 */
public class StallNotifier implements Runnable {
    public final CachedMoviePlayer player;

    public StallNotifier(CachedMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.listener.onMoviePlayerPaused(player);
    }
}
