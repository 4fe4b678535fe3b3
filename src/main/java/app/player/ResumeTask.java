package app.player;

import app.ad.AdVideoView;

/**
 * Tells the listener, which must be an AdVideoView, that this MoviePlayer is prepared.
 */
public class ResumeTask implements Runnable {
    public final MoviePlayer player;

    public ResumeTask(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        ((AdVideoView) player.listener).onMoviePlayerPrepared(player);
    }
}
