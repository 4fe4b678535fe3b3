/*
 * Runnable that, when run, passes its player to the listener's onMoviePlayerRecovered method.
 */
package app.player;

/**
 * Posted to the main handler.
 */
public class CompletionNotifier implements Runnable {
    public final CachedMoviePlayer player;

    public CompletionNotifier(CachedMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.listener.onMoviePlayerRecovered(player);
    }
}
