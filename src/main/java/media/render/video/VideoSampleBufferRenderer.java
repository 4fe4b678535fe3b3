package media.render.video;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.player.CachedMoviePlayer;
import movie.partialcache.Sample;
import media.codec.async.CodecCallback;
import media.codec.async.IndexedBuffer;
import media.codec.async.OutputBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Feeds samples from the track's SampleQueue into the codec and holds decoded frames until
 * VideoRenderer renders them. The listener must be a VideoRenderer.
 */
@TargetApi(16)
public class VideoSampleBufferRenderer implements CodecCallback.CodecListener {

  /**
   * Receiver of the renderer events.
   */
  public interface Listener {
  }

  /**
   * Lifecycle state of the renderer.
   */
  public enum State {
    INIT,

    /**
     * Skip frames until the first frame at or after the start time is rendered.
     */
    FIRST_FRAME_RENDERING,

    /**
     * When flag is set to ready, flag will later get promoted to playing.
     */
    READY,

    PLAYING,

    /**
     * Error reported by the codec or while queueing input; codec callbacks are ignored until the
     * renderer gets released.
     */
    ERROR,

    /**
     * After error reported, the renderer has been released.
     */
    ERROR_RELEASED
  }

  public State state;

  /**
   * Configuration for the VideoSampleBufferRenderer and the codec.
   */
  public final MediaFormat format;

  public CodecCallback codec;

  public final Handler handler;

  public final Listener listener;

  /**
   * Frames before this time are skipped while rendering the first frame.
   */
  public long startTimeUs;

  /**
   * Decoded frames awaiting rendering.
   */
  public final Deque<OutputBuffer> pendingFrames;

  /**
   * Current playback time
   */
  public long playbackTimeUs;

  /**
   * @param format   MediaFormat of the codec.
   * @param listener Receiver of errors and the first frame ready notification.
   */
  public VideoSampleBufferRenderer(
      final MediaFormat format,
      final Handler handler,
      final Listener listener
  ) {
    this.format = format;
    this.handler = handler;
    this.listener = listener;

    this.state = State.INIT;
    this.playbackTimeUs = 0;
    this.pendingFrames = new ArrayDeque<>();
  }

  /**
   * Release the codec and drop the pending frames.
   */
  public void release() {
    // Releasing from INIT or ERROR_RELEASED does nothing. ERROR stays sticky as ERROR_RELEASED,
    // and any other state returns to INIT so a new codec can be started.
    if (this.state == State.INIT || this.state == State.ERROR_RELEASED) return;
    if (this.state == State.ERROR) {
      this.state = State.ERROR_RELEASED;
    } else {
      this.state = State.INIT;
    }

    if (this.codec != null) {
      this.codec.release();
      // With the codec cleared, callbacks from the released codec fail the identity check in the
      // listener methods.
      this.codec = null;
    }

    this.pendingFrames.clear();
  }

  /**
   * Check if there's a frame that is not rendered and before the specified presentation time.
   *
   * @param presentationTimeUs The specified presentation time.
   * @return True if there is a non-rendered frame before the specified presentation time.
   */
  public final boolean hasFrameBefore(
      long presentationTimeUs
  ) {
    return (!this.pendingFrames.isEmpty()) && (pendingFrames.peekFirst().info.presentationTimeUs < presentationTimeUs);
  }

  // CodecCallback.CodecListener callbacks.

  /**
   * Fills the input buffer with the next sample, replacing the NAL unit length prefixes with
   * start codes.
   */
  @Override
  public boolean onInputBufferAvailable(
      CodecCallback codec,
      IndexedBuffer indexedBuffer
  ) {

    // A false return makes the buffer be retried after 100 ms. Callbacks from a codec other than
    // the current one are rejected.
    if (
        (this.state == State.INIT)
            || (this.state == State.ERROR)
            || (this.state == State.ERROR_RELEASED)
            || (this.codec != codec)
    ) {
      return false;
    }

    SampleQueue sampleQueue = ((VideoRenderer) this.listener).player.sampleReader;
    Sample sample = sampleQueue.freeSamples.pollFirst();

    // No sample is available yet, so the buffer is rejected and offered again later.
    if (sample == null) {
      return false;
    }

    // remember the timestamp of the latest sync sample
    if (sample.flags == MediaExtractor.SAMPLE_FLAG_SYNC) {
      sampleQueue.switchTimeUs = sample.timestampUs;
    }

    // From here the sample counts as given to the decoder. startCodec moves pending samples back
    // to freeSamples.
    sampleQueue.pendingSamples.addLast(sample);

    int size;
    try {
      ByteBuffer buffer = indexedBuffer.buffer;
      final ByteBuffer sampleBuffer = ByteBuffer.wrap(
        sample.data,
        sample.offset,
        sample.size
      );
      ((Buffer) buffer).rewind();

      final byte[] startCode = {0x00, 0x00, 0x00, 0x01};

      // Each NAL unit's 4-byte big-endian length is replaced by a 4-byte start code, so the size
      // does not change. Example: units of 3 and 5 bytes give 16 bytes in and 16 bytes out. The
      // array index equals the position because wrap leaves the array offset at zero.
      while (sampleBuffer.position() < sampleBuffer.limit()) {
        final int nalUnitSize = sampleBuffer.getInt();
        buffer.put(startCode);
        buffer.put(sampleBuffer.array(), sampleBuffer.position(), nalUnitSize);

        ((Buffer) sampleBuffer).position(sampleBuffer.position() + nalUnitSize);
      }

      size = buffer.position();
      ((Buffer) buffer).position(0);
      ((Buffer) buffer).limit(size);
    } catch (Exception e) {
      CodecCallback currentCodec = this.codec;
      AdError2 error = new AdError2(
        AdErrorCode.VIDEO_SAMPLE_BUFFER_RENDERER_QUEUE_INPUT_BUFFER,
        e
      );
      // Returning true marks the buffer as taken, so it is not retried after a failure.
      if (
        (this.state == State.ERROR)
          || (this.state == State.ERROR_RELEASED)
      ) {
        return true;
      }
      this.state = State.ERROR;
      ((VideoRenderer) listener).reportError(new AdError2(
        AdErrorCode.VIDEO_SAMPLE_BUFFER_RENDERER_ON_ERROR,
        null,
        null,
        error
      ));
      return true;
    }
    this.codec.queueInputBuffer(
      indexedBuffer,
      sample,
      size
    );
    return true;
  }

  @Override
  public void onOutputBufferAvailable(
      CodecCallback codec,
      OutputBuffer buffer
  ) {

    if (
        (this.state == State.INIT)
            || (this.state == State.ERROR)
            || (this.state == State.ERROR_RELEASED)
            || (this.codec != codec)
    ) {
      return;
    }

    // A zero-size buffer counts as the last frame and is neither drawn nor queued.
    boolean isLastFrame = (buffer.info.size == 0);
    if (isLastFrame) return;

    // Skip frames before the start time, then render the first frame and switch to READY.
    if (this.state == State.FIRST_FRAME_RENDERING) {
      if (buffer.info.presentationTimeUs < startTimeUs) {
        codec.releaseOutputBuffer(
            buffer,
            /* don't draw on the surface */
            false
        );
      } else {
        codec.releaseOutputBuffer(
            buffer,
            /* draw on the surface */
            true
        );

        // transit to READY state
        this.state = State.READY;
        ((VideoRenderer) listener).scheduleCallback();
      }
      return;
    }

    // When nothing is pending, a frame already late for the playback time is drawn at once.
    // Otherwise frames are kept in output order for renderFrame.
    if (
        pendingFrames.isEmpty()
            && (buffer.info.presentationTimeUs < playbackTimeUs)
    ) {
      codec.releaseOutputBuffer(
          buffer,
          /* draw on the surface */
          true
      );
      return;
    }
    pendingFrames.addLast(buffer);
  }

  @Override
  public void onOutputFormatChanged(CodecCallback codec, MediaFormat format) {
  }

  @Override
  public void onError(CodecCallback codec, AdError2 error) {
    // Only the first error is reported. Later errors are ignored until release.
    if (
        (this.state == State.ERROR)
            || (this.state == State.ERROR_RELEASED)
    ) {
      return;
    }
    this.state = State.ERROR;
    ((CachedMoviePlayer) ((VideoRenderer) listener).listener).reportError(new AdError2(
        AdErrorCode.VIDEO_SAMPLE_BUFFER_RENDERER_ON_ERROR,
        null,
        null,
        error
    ));
  }

}
