package app.player;

/**
 * Tells the listener that the player is prepared.
 */
public class StallTask implements Runnable {
    public final CachedMoviePlayer player;

    public StallTask(CachedMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.listener.onMoviePlayerPrepared(player);
    }
}
