package app.cache.file;

import android.os.Handler;

/**
 * The image resource of a cache file: the file, the image's MIME type and the handler its
 * decoding runs on. A file has at most one.
 */
public class AdSpaceFetchTask {
    public final CacheFile file;
    public final String mimeType;
    public final Handler handler;

    public AdSpaceFetchTask(CacheFile file, String mimeType, Handler handler) {
        this.file = file;
        this.mimeType = mimeType;
        this.handler = handler;
    }
}
