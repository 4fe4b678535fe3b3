package app.ad.sdk.core.player.partialcache.audio;

import android.os.Handler;
import android.os.Looper;

import ad.core.AdError2;
import movie.partialcache.TrackState;

/**
 * The audio side of the player. Without a sound track it only passes through; with one it runs an
 * AudioTrackPlayer while the volume is enabled. The player's handlers switch on the ordinals of
 * AudioState, so the order of its constants is fixed.
 */
public class AudioStateMachine {
    public interface Listener {
        // the audio is ready: playback may start
        void resume();

        void reportError(AdError2 error);
    }

    public enum AudioState {
        INIT_SOUND_TRACK_LESS,
        PLAYING_SOUND_TRACK_LESS,
        INIT_ENABLED,
        // waiting for the first decoded audio before playback starts
        PREPARING_ENABLED,
        // the volume was enabled during playback: waiting for the first decoded audio
        PREPARING_UNMUTE,
        PLAYING_ENABLED,
        INIT_DISABLED,
        PLAYING_DISABLED
    }

    public final Handler handler;
    public final TrackState trackState;
    public final Listener callback;
    public AudioState state = AudioState.INIT_SOUND_TRACK_LESS;

    public AudioStateMachine(Looper looper, TrackState trackState, Listener callback) {
        this.handler = new Handler(looper);
        this.trackState = trackState;
        this.callback = callback;
    }

    /**
     * Starts the decoder of the sound track; onAudioReady follows with its first output.
     */
    public void prepare(TrackState state) {
        if (state.audioPlayer == null) {
            onAudioReady();
            return;
        }
        state.audioPlayer.start(state);
    }

    public void onAudioReady() {
        if (state == AudioState.PREPARING_ENABLED) {
            state = AudioState.PLAYING_ENABLED;
            callback.resume();
        } else if (state == AudioState.PREPARING_UNMUTE) {
            state = AudioState.PLAYING_ENABLED;
        }
    }

    public void onError(AdError2 error) {
        callback.reportError(error);
    }

    /**
     * Playback stopped (stall, completion, lost surface): the decoder is released and the state
     * goes back to its INIT state, from which the next start prepares again.
     */
    public void updatePlayback(TrackState state) {
        switch (this.state) {
            case PLAYING_SOUND_TRACK_LESS:
                this.state = AudioState.INIT_SOUND_TRACK_LESS;
                break;
            case PREPARING_ENABLED:
            case PREPARING_UNMUTE:
            case PLAYING_ENABLED:
                if (state.audioPlayer != null) {
                    state.audioPlayer.release();
                }
                this.state = AudioState.INIT_ENABLED;
                break;
            case PLAYING_DISABLED:
                this.state = AudioState.INIT_DISABLED;
                break;
            default:
                break;
        }
    }

    public void pause(TrackState state) {
        updatePlayback(state);
    }

    /**
     * Drops the sound track's player; the next metadata makes a new one.
     */
    public void release(TrackState state) {
        if (state.audioPlayer != null) {
            state.audioPlayer.release();
            state.audioPlayer = null;
        }
        this.state = AudioState.INIT_SOUND_TRACK_LESS;
    }
}
