/*
 * Runnable that, when run, passes its player to the listener's onMoviePlayerStalled method.
 */
package app.player;

/**
 * Posted to the main handler.
 */
public class ErrorNotifier implements Runnable {
    public final CachedMoviePlayer player;

    public ErrorNotifier(CachedMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.listener.onMoviePlayerStalled(player);
    }
}
