package movie.partialcache;

import app.ad.sdk.core.player.partialcache.audio.AudioBuffer;
import app.ad.sdk.core.player.partialcache.audio.AudioTrackPlayer;
import media.render.video.SampleQueue;
import media.render.video.VideoSampleBufferRenderer;
import movie.partialcache.audio.AudioOutputThread;

/**
 * Playback state shared by the player, its handlers and both renderers. Used on the player's
 * worker thread only.
 */
public class TrackState {
    // playback position in µs
    public long position = 0L;
    // whether the volume is enabled (setVolumeEnabled)
    public boolean done = true;
    // the sound track's decoder and output, null without a sound track
    public AudioTrackPlayer audioPlayer;
    // the video decoder, null until the metadata is read
    public VideoSampleBufferRenderer videoRenderer;
    public final SampleQueue sampleReader;
    public final AudioBuffer audioBuffer;
    // the decoded audio waiting for output, null while no audio decoder runs
    public AudioOutputThread fetcher;

    public TrackState(AudioBuffer audioBuffer, SampleQueue sampleReader) {
        this.audioBuffer = audioBuffer;
        this.sampleReader = sampleReader;
    }
}
