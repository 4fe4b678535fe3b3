/*
 * Posted on the codec handler to wrap a decoded buffer's index and info in an OutputBuffer and
 * hand it to the listener, unless the codec is no longer RUNNING by then.
 */
package media.codec.async;

import android.media.MediaCodec;

/*
 * Runnable delivering an available output buffer to the codec listener.
 */
public class OutputBufferDispatcher implements Runnable {

  public final CodecWrapper codec;
  public final int index;
  public final MediaCodec.BufferInfo info;

  public OutputBufferDispatcher(
      CodecWrapper codec,
      int index,
      MediaCodec.BufferInfo info
  ) {
    this.codec = codec;
    this.index = index;
    this.info = info;
  }

  @Override
  public void run() {
    if (this.codec.state != CodecWrapper.CodecState.RUNNING) return;
    codec.listener.onOutputBufferAvailable(
        codec,
        new OutputBuffer(index, info));
  }

}
