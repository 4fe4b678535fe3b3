/*
 * Callback run when video is ready. From FIRST_FRAME_RENDERING it releases the decoder, moves to
 * PAUSE, notifies the dispatcher and posts a StallTask to the main handler. From VIDEO_PREPARING
 * it moves to AUDIO_PREPARING and advances the audio state machine. Any other state is only
 * logged.
 */
package app.player;

import movie.partialcache.TrackState;
import app.ad.sdk.core.player.partialcache.audio.AudioStateMachine;
import app.task.Callback;

public class VideoReadyHandler implements Callback<TrackState> {
    public final CachedMoviePlayer player;

    public VideoReadyHandler(CachedMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void accept(TrackState state) {
        if (player.state == CachedMoviePlayer.PlayerState.FIRST_FRAME_RENDERING) {
            player.videoRenderer.releaseDecoder(state);
            player.state = CachedMoviePlayer.PlayerState.PAUSE;
            player.eventDispatcher.notifyPaused();
            player.mainHandler.post(new StallTask(player));
        } else if (player.state == CachedMoviePlayer.PlayerState.VIDEO_PREPARING) {
            // The player waits in AUDIO_PREPARING; AudioReadyHandler moves it to PLAYING only from
            // this state.
            player.state = CachedMoviePlayer.PlayerState.AUDIO_PREPARING;
            AudioStateMachine audioStateMachine = player.audioRenderer;
            // Switches on the ordinal of the audio state.
            switch (audioStateMachine.state.ordinal()) {
                case 0:
                    audioStateMachine.state = AudioStateMachine.AudioState.PLAYING_SOUND_TRACK_LESS;
                    ((CachedMoviePlayer) audioStateMachine.callback).resume();
                    break;
                case 2:
                    audioStateMachine.state = AudioStateMachine.AudioState.PREPARING_ENABLED;
                    audioStateMachine.prepare(state);
                    break;
                case 6:
                    audioStateMachine.state = AudioStateMachine.AudioState.PLAYING_DISABLED;
                    ((CachedMoviePlayer) audioStateMachine.callback).resume();
                    break;
                default:
                    break;
            }
        } else {
            player.config.logInfo(player.logTag, String.format(
                "onVideoPlayerReady unexpected state: %s", player.state));
        }
    }

}
