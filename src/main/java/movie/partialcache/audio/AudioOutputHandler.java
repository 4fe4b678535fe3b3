package movie.partialcache.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Writes decoded audio to an AudioTrack on its own thread, where the blocking writes keep the
 * player's worker free.
 */
public class AudioOutputHandler implements OutputListener {
    public final HandlerThread thread;
    public final Handler handler;
    public MediaFormat format;
    public AudioTrack track;

    public AudioOutputHandler(MediaFormat format) {
        this.format = format;
        this.thread = new HandlerThread(AudioOutputHandler.class.getName());
        this.thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    /**
     * The decoder's output format changed: later writes go to a track made for it.
     */
    public void configure(MediaFormat format) {
        this.format = format;
        releaseTrack();
    }

    @SuppressWarnings("deprecation")
    public void write(byte[] bytes) {
        if (track == null) {
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int channelMask = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            int encoding = AudioFormat.ENCODING_PCM_16BIT;
            int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, encoding);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelMask, encoding,
                    Math.max(bufferSize, bytes.length) * 2, AudioTrack.MODE_STREAM);
            track.play();
        }
        track.write(bytes, 0, bytes.length);
    }

    public final void releaseTrack() {
        if (track != null) {
            try {
                track.stop();
            } catch (IllegalStateException ignored) {
                // a track that never played cannot be stopped
            }
            track.release();
            track = null;
        }
    }

    /**
     * Releases the track after the writes already posted, then ends the thread.
     */
    public void release() {
        handler.post(new FormatChangedTask(this, format));
        thread.quitSafely();
    }
}
