/*
 * Reads chunks of one cached file, by key, through a RandomAccessFile that is opened on the first
 * read. read and close do no file work on the calling thread: they post tasks to the handler, so
 * the tasks run in posting order on the handler's looper.
 */
package app.resource;

import android.os.Handler;

import ad.core.AdError2;
import ad.core.AdErrorCode;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a cache file that may still be growing: each read takes what is there from a position,
 * up to bufferSize bytes, on the handler's thread.
 */
public class CacheReader {
    public interface Listener {
        /**
         * length is 0 when nothing lies at the position yet.
         */
        void onRead(CacheReader reader, int position, byte[] data, int length);

        void onError(CacheReader reader, AdError2 error);
    }

    public final AdManager2 fileSystem;
    public final String key;
    public final int bufferSize;
    public final Handler handler;
    public final Listener listener;
    /**
     * Opened on the first read and reused by later reads, then set back to null when the reader
     * closes.
     */
    public RandomAccessFile file;
    /**
     * Once true, a read returns at once and the listener gets neither onRead nor onError.
     */
    public boolean closed;

    public CacheReader(AdManager2 fileSystem, String key, int bufferSize, Handler handler, Listener listener) {
        this.fileSystem = fileSystem;
        this.key = key;
        this.bufferSize = bufferSize;
        this.handler = handler;
        this.listener = listener;
        this.file = null;
        this.closed = false;
    }

    public void read(int position) {
        handler.post(new CallbackTask(this, position));
    }

    public void close() {
        handler.post(new CloseTask(this));
    }

    /**
     * Closes the reader; later reads do nothing.
     */
    public static void checker(CacheReader reader) {
        // closed is set before the file is closed, so this reader does not reopen the file even if
        // closing throws.
        reader.closed = true;
        if (reader.file != null) {
            try {
                reader.file.close();
            } catch (IOException e) {
                reader.fileSystem.logger.logException(e);
            }
            // Cleared even when close threw, so the handle is never reused.
            reader.file = null;
        }
    }

    public static void checker(CacheReader reader, int position) {
        if (reader.closed) {
            return;
        }
        try {
            if (reader.file == null) {
                reader.file = new RandomAccessFile(reader.fileSystem.getFile(reader.key), "r");
            }
            // Example: with a file length of 1000, position 900 and bufferSize 256, available is
            // 100 and length is 100. A position past the end gives a negative available, which is
            // clamped to 0 and reported as an empty read.
            long available = reader.file.length() - position;
            int length = (int) Math.max(0, Math.min(available, reader.bufferSize));
            byte[] data = new byte[length];
            reader.file.seek(position);
            reader.file.readFully(data);
            reader.listener.onRead(reader, position, data, length);
        } catch (IOException | SecurityException e) {
            // Open, seek and read failures all become one READ_FAILED error for this key.
            reader.listener.onError(reader, new AdError2(AdErrorCode.FIVE_DIRECTORY_READ_FAILED, reader.key, e));
        }
    }
}
