package app.resource;

import android.os.Handler;

import java.io.File;

/**
 * A file of the cache directory under its key.
 */
public class DefaultFileStore implements FileStore {
    public final AdManager2 fileSystem;
    public final String key;
    public final File root;

    public DefaultFileStore(AdManager2 fileSystem, String key, File root) {
        this.fileSystem = fileSystem;
        this.key = key;
        this.root = root;
    }

    public CacheReader openReader(int bufferSize, Handler handler, CacheReader.Listener listener) {
        return new CacheReader(fileSystem, key, bufferSize, handler, listener);
    }

    /**
     * size is the length the file is cut to before the first write, so a download can resume at
     * that offset.
     */
    public CacheFileWriter openWriter(int size, Handler handler, CacheFileWriter.WriterListener listener) {
        return new CacheFileWriter(size, key, fileSystem, handler, listener, fileSystem.logger);
    }
}
