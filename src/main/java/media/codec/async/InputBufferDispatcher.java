/*
 * Runs on the codec handler to fetch the input buffer at one index from MediaCodec, wrap it, and
 * offer it to the codec listener; if the listener refuses it, the offer is rescheduled through
 * InputBufferRetry after 100 ms.
 */
package media.codec.async;

import android.media.MediaCodec;

import ad.core.AdError2;
import ad.core.AdErrorCode;

import java.nio.ByteBuffer;

/*
 * Runnable delivering an available input buffer to the codec listener.
 */
public class InputBufferDispatcher implements Runnable {

  public final CodecWrapper codec;
  public final MediaCodec mediaCodec;
  public final int index;

  public InputBufferDispatcher(
      CodecWrapper codec,
      MediaCodec mediaCodec,
      int index
  ) {
    this.codec = codec;
    this.mediaCodec = mediaCodec;
    this.index = index;
  }

  @Override
  public void run() {
    // Events that arrive after the codec has left RUNNING are dropped.
    if (this.codec.state != CodecWrapper.CodecState.RUNNING) return;
    final ByteBuffer buf;
    try {
      buf = mediaCodec.getInputBuffer(index);
    } catch (Exception e) {
      this.codec.reportError(new AdError2(
          AdErrorCode.MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_GET_INPUT_BUFFER,
          null,
          e
      ));
      return;
    }
    if (buf == null) {
      return;
    }
    final IndexedBuffer buffer = new IndexedBuffer(
        index,
        buf
    );
    boolean queued = this.codec.listener.onInputBufferAvailable(codec, buffer);
    if (!queued) {
      codec.handler.postDelayed(new InputBufferRetry(codec, buffer), 100);
    }
  }
}
