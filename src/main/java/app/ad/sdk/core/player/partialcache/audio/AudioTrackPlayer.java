/*
 * Each decoder run is tied to one CodecWrapper; every callback compares its source with the
 * current codec and ignores a stale one, so outputs of a released run never mix into a new one.
 * start replaces state.fetcher with the new output thread, and release clears it only while it
 * still points there. Samples move from samples to activeSamples as they are queued, which lets a
 * restart replay them.
 */
package app.ad.sdk.core.player.partialcache.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import media.codec.async.CodecCallback;
import media.codec.async.CodecWrapper;
import media.codec.async.IndexedBuffer;
import media.codec.async.OutputBuffer;
import movie.partialcache.Sample;
import movie.partialcache.TrackState;
import movie.partialcache.audio.AudioOutputHandler;
import movie.partialcache.audio.AudioOutputThread;

import java.nio.ByteBuffer;

/**
 * The sound track's decoder: it feeds the AudioBuffer's samples to an audio MediaCodec and queues
 * the decoded output in the TrackState's AudioOutputThread, from which the clock tick writes it
 * to the AudioOutputHandler. The first output tells the state machine that the audio is ready.
 * release() stops all of it; start() can run it again.
 */
public class AudioTrackPlayer implements CodecCallback.CodecListener {
    public final MediaFormat format;
    public final Handler handler;
    public final AudioStateMachine stateMachine;
    public TrackState trackState;
    /**
     * Null before the first start and after release; release uses it to tell whether anything is
     * running.
     */
    public CodecWrapper codec;
    public AudioOutputThread output;
    public AudioOutputHandler outputHandler;

    public AudioTrackPlayer(MediaFormat format, Looper looper, AudioStateMachine stateMachine) {
        this.format = format;
        this.handler = new Handler(looper);
        this.stateMachine = stateMachine;
    }

    public void start(TrackState state) {
        // Stops any previous run first, so calling start twice leaves a single codec.
        release();
        trackState = state;
        AudioBuffer buffer = state.audioBuffer;
        // samples given to the previous decoder are fed again, in order
        while (!buffer.activeSamples.isEmpty()) {
            // Taking from the back of activeSamples and putting at the front of samples keeps file
            // order: active [a, b] and waiting [c] become waiting [a, b, c].
            buffer.samples.addFirst(buffer.activeSamples.pollLast());
        }
        MediaCodec mediaCodec;
        try {
            // The decoder is picked by the track's MIME type; on failure codec stays null, so a
            // later release does nothing, and the state machine reports the error.
            mediaCodec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        } catch (Exception e) {
            stateMachine.onError(new AdError2(AdErrorCode.VIDEO_PLAYER_ERROR_MEDIA_CODEC_CREATE_FAILED, null, e));
            return;
        }
        codec = new CodecWrapper(mediaCodec, this, handler.getLooper());
        outputHandler = new AudioOutputHandler(format);
        output = new AudioOutputThread(codec, outputHandler);
        state.fetcher = output;
        // configure comes last, after the output thread and fetcher are in place, because the
        // codec's callbacks use them.
        codec.configure(format, null);
    }

    public void release() {
        if (codec == null) return;
        // After release the fields are nulled, so a callback still in flight fails the identity
        // check and is ignored.
        output.release();
        codec.release();
        outputHandler.release();
        // A fetcher installed by a later run is left alone.
        if (trackState != null && trackState.fetcher == output) {
            trackState.fetcher = null;
        }
        codec = null;
        output = null;
        outputHandler = null;
    }

    @Override
    public boolean onInputBufferAvailable(CodecCallback codec, IndexedBuffer buffer) {
        if (codec != this.codec) return false;
        AudioBuffer audioBuffer = trackState.audioBuffer;
        Sample sample = audioBuffer.samples.pollFirst();
        if (sample == null) return false;
        // The sample counts as given to the decoder before the copy, so a restart replays it even
        // when the size check below fails.
        audioBuffer.activeSamples.addLast(sample);
        ByteBuffer data = buffer.buffer;
        data.clear();
        // Example: a 9000-byte sample and an 8192-byte buffer report
        // VIDEO_SAMPLE_BUFFER_RENDERER_QUEUE_INPUT_BUFFER through the wrapper, and true is
        // returned without queueing.
        if (sample.size > data.remaining()) {
            this.codec.reportError(new AdError2(AdErrorCode.VIDEO_SAMPLE_BUFFER_RENDERER_QUEUE_INPUT_BUFFER,
                    "audio sample of " + sample.size + " bytes, input buffer of " + data.remaining()));
            return true;
        }
        data.put(sample.data, sample.offset, sample.size);
        // flip sets the limit to the copied size and the position to zero, so the codec reads
        // exactly the sample.
        data.flip();
        this.codec.queueInputBuffer(buffer, sample, sample.size);
        return true;
    }

    @Override
    public void onOutputBufferAvailable(CodecCallback codec, OutputBuffer outputBuffer) {
        if (codec != this.codec) return;
        // An empty output carries no sound; it is released unrendered, so it neither reaches the
        // output queue nor marks the audio ready.
        if (outputBuffer.info.size == 0) {
            this.codec.releaseOutputBuffer(outputBuffer, false);
            return;
        }
        output.outputQueue.addLast(new AudioOutputThread.OutputItem(
                AudioOutputThread.ItemType.OUTPUT_BUFFER, outputBuffer, null));
        // Only the first non-empty output of a run moves PREPARING to READY; onAudioReady then
        // starts playback in PREPARING_ENABLED or only switches state after an unmute.
        if (output.state == AudioOutputThread.OutputState.PREPARING) {
            output.state = AudioOutputThread.OutputState.READY;
            stateMachine.onAudioReady();
        }
    }

    @Override
    public void onOutputFormatChanged(CodecCallback codec, MediaFormat format) {
        if (codec != this.codec) return;
        // Format changes share the queue with the buffers, so they take effect at the right point
        // between outputs.
        output.outputQueue.addLast(new AudioOutputThread.OutputItem(
                AudioOutputThread.ItemType.OUTPUT_FORMAT_CHANGE, null, format));
    }

    @Override
    public void onError(CodecCallback codec, AdError2 error) {
        if (codec != this.codec) return;
        stateMachine.onError(error);
    }
}
