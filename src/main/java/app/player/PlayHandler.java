/*
 * Callback that pauses playback. For the listed player states it posts a StallNotifier to the main
 * handler and updates the state; any other state is left untouched.
 */
package app.player;

import movie.partialcache.TrackState;
import app.task.Callback;

public class PlayHandler implements Callback<TrackState> {
    public final CachedMoviePlayer player;

    public PlayHandler(CachedMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void accept(TrackState state) {
        // Switches on the ordinal of the player state.
        switch (player.state.ordinal()) {
            // Ordinals 5 to 8 move to PAUSE, stop the frame timer, notify the dispatcher, pause
            // audio and release the decoder. Ordinal 10 only moves to STALL_PAUSE.
            case 5:
            case 6:
            case 7:
            case 8:
                player.mainHandler.post(new StallNotifier(player));
                player.state = CachedMoviePlayer.PlayerState.PAUSE;
                player.disableFrameTimer();
                player.eventDispatcher.notifyPaused();
                player.audioRenderer.pause(state);
                player.videoRenderer.releaseDecoder(state);
                break;
            case 10:
                player.mainHandler.post(new StallNotifier(player));
                player.state = CachedMoviePlayer.PlayerState.STALL_PAUSE;
                break;
            default:
                break;
        }
    }
}
