package app.player;

/**
 * Tells the listener that this MoviePlayer has paused.
 */
public class CompleteTask implements Runnable {
    public final MoviePlayer p;

    public CompleteTask(MoviePlayer player) {
        p = player;
    }

    @Override
    public void run() {
        p.listener.onMoviePlayerPaused(p);
    }
}
