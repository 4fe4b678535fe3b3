package app.player;

import app.ad.AdVideoView;

/**
 * Tells the listener, which must be an AdVideoView, that this MoviePlayer has paused.
 */
public class CompleteTask implements Runnable {
    public final MoviePlayer p;

    public CompleteTask(MoviePlayer player) {
        p = player;
    }

    @Override
    public void run() {
        ((AdVideoView) p.listener).onMoviePlayerPaused(p);
    }
}
