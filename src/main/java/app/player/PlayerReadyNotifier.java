package app.player;

/**
 * Posted to the main handler.
 */
public class PlayerReadyNotifier implements Runnable {
    public final CachedMoviePlayer player;

    public PlayerReadyNotifier(CachedMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.listener.onMoviePlayerComplete(player);
    }
}
