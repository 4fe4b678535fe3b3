package app.player;

import app.ad.AdVideoView;

/**
 * Tells the listener, which must be an AdVideoView, that this MoviePlayer has completed.
 */
public class ReadyTask implements Runnable {
    public final MoviePlayer player;

    public ReadyTask(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        ((AdVideoView) player.listener).onMoviePlayerComplete(player);
    }
}
