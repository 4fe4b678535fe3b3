package media.codec.async;

import android.media.MediaFormat;
import android.view.Surface;

import ad.core.AdError2;
import movie.partialcache.Sample;

import java.nio.ByteBuffer;

/**
 * Codec operations used by a CodecListener. Each listener callback receives the codec that raised
 * it, so a listener can compare it with its current codec and ignore events from a codec it has
 * replaced or released.
 */
public interface CodecCallback {

  /**
   * Configure the codec.
   */
  void configure(MediaFormat format, Surface surface);

  /**
   * Release the codec.
   */
  void release();

  /**
   * Synchronously return the input buffer.
   */
  ByteBuffer getInputBuffer(int index);

  /**
   * Queue input buffer for decoding.
   */
  void queueInputBuffer(
      IndexedBuffer indexedBuffer,
      Sample sample,
      int size
  );

  /**
   * Release output buffer, rendering the decoded frame if requested.
   */
  void releaseOutputBuffer(OutputBuffer outputBuffer, boolean render);

  /**
   * Codec event listener.
   */
  interface CodecListener {

    /**
     * Callback when the codec receives the empty input buffer. Return true if the buffer would be
     * queued with the queueInputBuffer API and return false to retry later.
     */
    boolean onInputBufferAvailable(
      CodecCallback codec,
      IndexedBuffer buffer
    );

    /**
     * Callback when the codec emits decoded output buffer to be rendered.
     */
    void onOutputBufferAvailable(
      CodecCallback codec,
      OutputBuffer outputBuffer
    );

    /**
     * Callback when the codec output format changed.
     */
    void onOutputFormatChanged(CodecCallback codec, MediaFormat format);

    /**
     * Callback when the codec failed.
     */
    void onError(CodecCallback codec, AdError2 error);
  }
}
