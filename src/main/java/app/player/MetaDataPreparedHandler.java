/*
 * Callback run with the track state once metadata is prepared. In WAITING_METADATA it records the
 * track index, moves to REQUESTING_SURFACE_FOR_FIRST_FRAME, creates the video decoder, asks the
 * renderer for a surface, sets up an audio player when there is a sound track, and then fills the
 * buffers; in any other state it only logs.
 */
package app.player;

import android.media.MediaFormat;

import movie.partialcache.TrackState;
import app.ad.sdk.core.player.partialcache.audio.AudioStateMachine;
import app.ad.sdk.core.player.partialcache.audio.AudioTrackPlayer;
import app.task.Callback;

public class MetaDataPreparedHandler implements Callback<TrackState> {

    public final CachedMoviePlayer player;
    public final int trackIndex;
    public final MediaFormat format;
    public final MediaFormat soundTrackFormat;

    public MetaDataPreparedHandler(CachedMoviePlayer player, int trackIndex,
        MediaFormat videoTrackFormat, MediaFormat soundTrackFormat) {
        this.player = player;
        this.trackIndex = trackIndex;
        // The video track format is kept in the field named format and later handed to
        // createDecoder.
        this.format = videoTrackFormat;
        this.soundTrackFormat = soundTrackFormat;
    }

    @Override
    public void accept(TrackState state) {
        if (player.state != CachedMoviePlayer.PlayerState.WAITING_METADATA) {
            player.config.logInfo(player.logTag, String.format(
                "onMetaDataPrepared unexpected state: %s", player.state.toString()));
        } else {
            player.trackIndex = trackIndex;
            player.state = CachedMoviePlayer.PlayerState.REQUESTING_SURFACE_FOR_FIRST_FRAME;
            player.videoRenderer.createDecoder(state, format);
            player.renderer.attachSurface();
            // A null sound track format marks the audio buffer as having no sound track, and the
            // audio setup below is skipped.
            player.audioBuffer.hasSoundTrack = soundTrackFormat != null;
            if (soundTrackFormat != null) {
                AudioStateMachine audioStateMachine = player.audioRenderer;
                // The audio player is created only from INIT_SOUND_TRACK_LESS; state.done selects
                // INIT_ENABLED when true and INIT_DISABLED when false.
                if (audioStateMachine.state == AudioStateMachine.AudioState.INIT_SOUND_TRACK_LESS) {
                    audioStateMachine.state = state.done
                        ? AudioStateMachine.AudioState.INIT_ENABLED
                        : AudioStateMachine.AudioState.INIT_DISABLED;
                    state.audioPlayer = new AudioTrackPlayer(soundTrackFormat,
                        audioStateMachine.handler.getLooper(), audioStateMachine);
                }
            }
            // Buffers are filled up to the current position plus the buffer duration; for example,
            // position 2,000,000 with a duration of 5,000,000 gives a target of 7,000,000.
            player.fillBuffers(state.position + player.bufferDurationUs);
        }
    }
}
