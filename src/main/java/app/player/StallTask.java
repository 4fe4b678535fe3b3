package app.player;

import app.ad.AdVideoView;

/**
 * Tells the listener, which must be an AdVideoView, that the player is prepared.
 */
public class StallTask implements Runnable {
    public final CachedMoviePlayer player;

    public StallTask(CachedMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        ((AdVideoView) player.listener).onMoviePlayerPrepared(player);
    }
}
