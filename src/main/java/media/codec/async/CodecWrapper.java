package media.codec.async;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import movie.partialcache.Sample;

import java.nio.ByteBuffer;

/**
 * Runs a MediaCodec in asynchronous mode. Its callbacks come on the looper of the thread that made
 * the codec (the player's worker) and are passed on to the listener through the dispatcher tasks
 * posted on the handler, which drop them once the codec has left RUNNING.
 */
@TargetApi(21)
public class CodecWrapper extends MediaCodec.Callback implements CodecCallback {

    public enum CodecState {
        INIT,
        RUNNING,
        ERROR,
        RELEASED
    }

    public final MediaCodec mediaCodec;
    public final CodecCallback.CodecListener listener;
    public final Handler handler;
    public CodecState state = CodecState.INIT;

    public CodecWrapper(MediaCodec mediaCodec, CodecCallback.CodecListener listener, Looper looper) {
        this.mediaCodec = mediaCodec;
        this.listener = listener;
        this.handler = new Handler(looper);
    }

    /**
     * The first error moves the codec to ERROR and goes to the listener; later ones are dropped.
     */
    public void reportError(AdError2 error) {
        if (state == CodecState.ERROR || state == CodecState.RELEASED) return;
        state = CodecState.ERROR;
        listener.onError(this, error);
    }

    @Override
    public void configure(MediaFormat format, Surface surface) {
        if (state != CodecState.INIT) return;
        try {
            mediaCodec.setCallback(this);
            mediaCodec.configure(format, surface, null, 0);
            mediaCodec.start();
            state = CodecState.RUNNING;
        } catch (Exception e) {
            reportError(new AdError2(AdErrorCode.VIDEO_PLAYER_ERROR_MEDIA_CODEC_CREATE_FAILED, null, e));
        }
    }

    @Override
    public void release() {
        if (state == CodecState.RELEASED) return;
        state = CodecState.RELEASED;
        try {
            mediaCodec.stop();
        } catch (Exception ignored) {
            // a codec that failed to start cannot be stopped; it is released all the same
        }
        mediaCodec.release();
    }

    @Override
    public ByteBuffer getInputBuffer(int index) {
        return mediaCodec.getInputBuffer(index);
    }

    public ByteBuffer getOutputBuffer(int index) {
        return mediaCodec.getOutputBuffer(index);
    }

    @Override
    public void queueInputBuffer(IndexedBuffer indexedBuffer, Sample sample, int size) {
        if (state != CodecState.RUNNING) return;
        try {
            mediaCodec.queueInputBuffer(indexedBuffer.index, 0, size, sample.timestampUs, sample.flags);
        } catch (Exception e) {
            reportError(new AdError2(AdErrorCode.VIDEO_SAMPLE_BUFFER_RENDERER_QUEUE_INPUT_BUFFER, null, e));
        }
    }

    @Override
    public void releaseOutputBuffer(OutputBuffer outputBuffer, boolean render) {
        if (state != CodecState.RUNNING) return;
        try {
            mediaCodec.releaseOutputBuffer(outputBuffer.index, render);
        } catch (Exception e) {
            reportError(new AdError2(AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_VIDEO_PLAYER_UNCAUGHT_EXCEPTION, null, e));
        }
    }

    // MediaCodec.Callback

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        handler.post(new InputBufferDispatcher(this, codec, index));
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        handler.post(new OutputBufferDispatcher(this, index, info));
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        handler.post(new OutputFormatDispatcher(this, format));
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        reportError(new AdError2(AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_VIDEO_PLAYER_UNCAUGHT_EXCEPTION,
                e.getDiagnosticInfo(), e));
    }
}
