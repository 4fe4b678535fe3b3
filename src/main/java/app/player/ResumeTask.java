package app.player;

/**
 * Tells the listener that this MoviePlayer is prepared.
 */
public class ResumeTask implements Runnable {
    public final MoviePlayer player;

    public ResumeTask(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.listener.onMoviePlayerPrepared(player);
    }
}
