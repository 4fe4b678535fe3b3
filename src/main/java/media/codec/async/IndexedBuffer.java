/*
 * Pairs a codec input buffer index with its ByteBuffer; equality looks only at the index, so two
 * wrappers of one slot match whatever buffers they hold.
 */
package media.codec.async;

import android.annotation.TargetApi;

import java.nio.ByteBuffer;

@TargetApi(16)
public class IndexedBuffer {

  public final int index;
  public final ByteBuffer buffer;

  public IndexedBuffer(int index, ByteBuffer buffer) {
    this.index = index;
    this.buffer = buffer;
  }

  @Override
  public boolean equals(Object thatObject) {
    if (thatObject == null) {
      return false;
    }
    if (thatObject instanceof IndexedBuffer) {
      IndexedBuffer that = (IndexedBuffer) thatObject;
      if (this.index == that.index) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Returning the index keeps hashCode consistent with equals.
    return this.index;
  }

}
