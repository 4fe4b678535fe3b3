package app.player;

import app.ad.AdVideoView;

/**
 * Posted to the main handler. The listener must be an AdVideoView or the cast throws.
 */
public class PlayerReadyNotifier implements Runnable {
    public final CachedMoviePlayer player;

    public PlayerReadyNotifier(CachedMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        ((AdVideoView) player.listener).onMoviePlayerComplete(player);
    }
}
