/*
 * A process-wide bitmap cache keyed by URL, sized once at class load.
 */
package image.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {

    public static LruCache<String, Bitmap> cache;

    static {
        // Units are KiB to match BitmapLruCache.sizeOf; a 262144 KiB heap limit gives a 32768 KiB
        // cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;   // Use 1/8th of the available memory for this memory cache.
        cache = new BitmapLruCache(cacheSize);
    }

    public static Bitmap getBitmap(String url) {
        Bitmap bitmap = cache.get(url);
        // A recycled bitmap can no longer be drawn, so its entry is evicted and treated as a miss.
        if (bitmap != null && bitmap.isRecycled()) {
            cache.remove(url);
            bitmap = null;
        }
        return bitmap;
    }

}
