/*
 * Callback that applies a mute flag. It ignores the request in ERROR or when state.done already
 * equals the flag; otherwise it stores the flag in state.done and moves the audio state machine
 * based on its current state. Only the listed ordinals change anything.
 */
package app.player;

import movie.partialcache.TrackState;
import app.ad.sdk.core.player.partialcache.audio.AudioStateMachine;
import app.task.Callback;

public class MuteHandler implements Callback<TrackState> {
    public final CachedMoviePlayer player;
    public final boolean muted;

    public MuteHandler(CachedMoviePlayer player, boolean muted) {
        this.player = player;
        this.muted = muted;
    }

    @Override
    public void accept(TrackState state) {
        if (player.state == CachedMoviePlayer.PlayerState.ERROR || state.done == muted) {
            return;
        }
        state.done = muted;
        AudioStateMachine audioStateMachine = player.audioRenderer;
        // Switches on the ordinal of the audio state.
        if (state.done) {
            switch (audioStateMachine.state.ordinal()) {
                case 6:
                    audioStateMachine.state = AudioStateMachine.AudioState.INIT_ENABLED;
                    break;
                case 7:
                    audioStateMachine.state = AudioStateMachine.AudioState.PREPARING_UNMUTE;
                    audioStateMachine.prepare(state);
                    break;
                default:
                    break;
            }
        } else {
            switch (audioStateMachine.state.ordinal()) {
                case 2:
                    audioStateMachine.state = AudioStateMachine.AudioState.INIT_DISABLED;
                    break;
                // Ordinals 3 and 4 both stop the frame timer and release the audio player; only 3
                // then resumes the player through the state machine's callback, cast to
                // CachedMoviePlayer.
                case 3:
                    audioStateMachine.state = AudioStateMachine.AudioState.PLAYING_DISABLED;
                    ((CachedMoviePlayer) audioStateMachine.callback).disableFrameTimer();
                    state.audioPlayer.release();
                    ((CachedMoviePlayer) audioStateMachine.callback).resume();
                    break;
                case 4:
                    audioStateMachine.state = AudioStateMachine.AudioState.PLAYING_DISABLED;
                    ((CachedMoviePlayer) audioStateMachine.callback).disableFrameTimer();
                    state.audioPlayer.release();
                    break;
                // Ordinal 5 releases the audio player without calling disableFrameTimer.
                case 5:
                    audioStateMachine.state = AudioStateMachine.AudioState.PLAYING_DISABLED;
                    state.audioPlayer.release();
                    break;
                default:
                    break;
            }
        }
    }
}
