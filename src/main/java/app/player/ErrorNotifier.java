package app.player;

import app.ad.AdVideoView;

/**
 * Posted to the main handler. The listener must be an AdVideoView or the cast throws.
 */
public class ErrorNotifier implements Runnable {
    public final CachedMoviePlayer player;

    public ErrorNotifier(CachedMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        ((AdVideoView) player.listener).onMoviePlayerStalled(player);
    }
}
