/*
 * Forwards a new output MediaFormat to the codec listener from the handler, and skips delivery if
 * the codec has left the RUNNING state by then.
 */
package media.codec.async;

import android.media.MediaFormat;

/*
 * Runnable delivering an output format change to the codec listener.
 */
public class OutputFormatDispatcher implements Runnable {

  public final CodecWrapper codec;
  public final MediaFormat format;

  public OutputFormatDispatcher(
    CodecWrapper codec,
    MediaFormat format
  ) {
    this.codec = codec;
    this.format = format;
  }

  @Override
  public void run() {
    if (this.codec.state != CodecWrapper.CodecState.RUNNING) return;
    codec.listener.onOutputFormatChanged(codec, format);
  }
}
