/*
 * Offers a rejected input buffer to the listener again every 100 ms, posting a fresh retry each
 * time, until it is accepted or the codec leaves RUNNING.
 */
package media.codec.async;

/**
 * Runnable posted to retry onInputBufferAvailable when the buffer got rejected last time.
 */
public class InputBufferRetry implements Runnable {
  public final CodecWrapper codec;
  public final IndexedBuffer buffer;

  public InputBufferRetry(
    CodecWrapper codec,
    IndexedBuffer buffer
  ) {
    this.codec = codec;
    this.buffer = buffer;
  }

  @Override
  public void run() {
    if (this.codec.state != CodecWrapper.CodecState.RUNNING) return;
    boolean queued = codec.listener.onInputBufferAvailable(codec, buffer);
    if (!queued) {
      codec.handler.postDelayed(
          new InputBufferRetry(codec, buffer),
          100);
    }
  }
}
