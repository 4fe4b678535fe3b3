/*
 * An LRU cache whose capacity and entry sizes are both counted in kilobytes of bitmap memory.
 */
package image.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(final String key, final Bitmap bitmap) {
        // Integer division; a 100x100 ARGB_8888 bitmap is 40000 bytes and counts as 39.
        return bitmap.getByteCount() / 1024;
    }
}
