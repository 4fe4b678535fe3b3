package app.player;

/**
 * Tells the listener that this MoviePlayer has completed.
 */
public class ReadyTask implements Runnable {
    public final MoviePlayer player;

    public ReadyTask(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.listener.onMoviePlayerComplete(player);
    }
}
