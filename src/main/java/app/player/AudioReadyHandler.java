/*
 * Callback run with a track state once audio is ready. Only in AUDIO_PREPARING does it move the
 * player to PLAYING, restart the shared frame timer from the track position and notify the event
 * dispatcher; in any other state it just logs.
 */
package app.player;

import android.animation.TimeAnimator;

import movie.partialcache.FrameTimer;
import movie.partialcache.TrackState;
import app.task.Callback;

public class AudioReadyHandler implements Callback<TrackState> {
    public final CachedMoviePlayer player;

    public AudioReadyHandler(CachedMoviePlayer player) {
        this.player = player;
    }

    @Override
    public void accept(TrackState state) {
        if (player.state == CachedMoviePlayer.PlayerState.AUDIO_PREPARING) {
            player.state = CachedMoviePlayer.PlayerState.PLAYING;
            // Starts the frame timer from the current position.
            FrameTimer frameTimer = player.frameTimer;
            frameTimer.basePosition = state.position;
            // Elapsed time is zeroed so that the timer counts afresh from the new base position.
            frameTimer.elapsedTime = 0L;
            frameTimer.running = true;
            frameTimer.animator = new TimeAnimator();
            // The timer is its own listener, so each animator tick reaches the same FrameTimer
            // whose fields were just set.
            frameTimer.animator.setTimeListener(frameTimer);
            frameTimer.animator.start();
            player.eventDispatcher.notifyPlaying();
        } else {
            player.config.logInfo(player.logTag, String.format(
                "onAudioPlayerReady unexpected state: %s", player.state));
        }
    }
}
