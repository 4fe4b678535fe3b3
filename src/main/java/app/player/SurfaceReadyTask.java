package app.player;

import app.ad.AdVideoView;

/**
 * Forwards the player's error to the listener, which must be an AdVideoView.
 */
public class SurfaceReadyTask implements Runnable {
    public final PlaybackErrorHandler errorHandler;

    public SurfaceReadyTask(PlaybackErrorHandler handler) {
        errorHandler = handler;
    }

    @Override
    public void run() {
        ((AdVideoView) errorHandler.player.listener).onPlayerError(errorHandler.error);
    }
}
