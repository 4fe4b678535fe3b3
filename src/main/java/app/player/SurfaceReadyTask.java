/*
 * Reads both the player and the error from the PlaybackErrorHandler it wraps and passes that error
 * to onPlayerError.
 */
package app.player;

/**
 * Forwards the player's error to the listener.
 */
public class SurfaceReadyTask implements Runnable {
    public final PlaybackErrorHandler errorHandler;

    public SurfaceReadyTask(PlaybackErrorHandler handler) {
        errorHandler = handler;
    }

    @Override
    public void run() {
        errorHandler.player.listener.onPlayerError(errorHandler.error);
    }
}
