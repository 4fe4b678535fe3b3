/*
 * Holds a decoded output buffer's codec index with the BufferInfo that gives its size and
 * presentation time.
 */
package media.codec.async;

import android.annotation.TargetApi;
import android.media.MediaCodec;

@TargetApi(16)
public class OutputBuffer {

  public final int index;
  public final MediaCodec.BufferInfo info;

  public OutputBuffer(int index, MediaCodec.BufferInfo info) {
    this.index = index;
    this.info = info;
  }

}
