package app.player;

import app.ad.AdVideoView;

/**
 * Posted to the main handler. The listener must be an AdVideoView or the cast throws.
 */
public class StallNotifier implements Runnable {
    public final CachedMoviePlayer player;

    public StallNotifier(CachedMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        ((AdVideoView) player.listener).onMoviePlayerPaused(player);
    }
}
