/*
 * Represents one cached file in a FileStore and coordinates its readers, its writer, its image
 * resource, its listeners and its deletion. A lock guards the deleted and observable flags, the
 * writer reference and the listener list. Each operation checks deleted under that lock and
 * returns its own error code once delete has run, while file-system work happens outside the lock.
 * Deletion and listener notification run as tasks posted to the shared handler. So complete flips
 * observable and posts a notification, and a listener added after completion gets its own posted
 * notification.
 */
package app.cache.file;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import android.os.Handler;
import app.resource.CacheFileWriter;
import app.resource.CacheReader;
import app.resource.DefaultFileStore;
import app.resource.FileStore;
import app.resource.FileSyncTask;
import app.resource.AdManager2;
import app.util.Result;
import app.util.VoidResult;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CacheFile {
    public interface CacheFileCallback {
        void onSuccess();
        void onError(AdError2 error);
    }

    public interface CacheFileListener {
        void onCacheFileComplete(CacheFile file);
    }

    /**
     * Handler that deletion and notification tasks are posted to; new readers and writers also
     * receive it.
     */
    public final Handler handler;
    public final Object lock = new Object();
    public final FileStore store;
    public final FileStore fallbackStore;
    public boolean deleted;
    /**
     * True once the file is complete; notifications are posted only while this is set and deleted
     * is false.
     */
    public boolean observable;
    /**
     * Created lazily by openImageResource and reused for every later call.
     */
    public AdSpaceFetchTask imageResource;
    /**
     * Held weakly so this file does not keep a writer alive; openReader treats a collected writer
     * as having none.
     */
    public WeakReference<CacheFileWriter> writer;
    /**
     * Guarded by lock; addListener appends without checking for duplicates.
     */
    public List<CacheFileListener> listeners;

    public CacheFile(Handler handler, FileStore store, FileStore fallbackStore, boolean observable) {
        this.handler = handler;
        this.store = store;
        this.fallbackStore = fallbackStore;
        this.observable = observable;
        this.deleted = false;
        this.listeners = new ArrayList<CacheFileListener>();
        this.imageResource = null;
        this.writer = null;
    }

    public Result<CacheReader> openReader(int bufferSize, CacheReader.Listener listener) {
        CacheFileWriter activeWriter = null;
        // Only the writer is fetched under the lock; the sync task is posted after the lock is
        // released.
        synchronized(this.lock) {
            if (this.deleted) {
                return Result.ofError(new AdError2(AdErrorCode.LOCAL_CACHE_FILE_OPEN_FIVE_FILE_READER_ALREADY_DELETED));
            }

            if (this.writer != null) {
                activeWriter = this.writer.get();
            }
        }

        // A writer that is still alive gets a sync task posted on its own handler
        if (activeWriter != null) {
            activeWriter.handler.post(new FileSyncTask(activeWriter));
        }

        // The cast requires the store to be a DefaultFileStore; any other FileStore throws
        // ClassCastException here and in the other methods that cast it.
        return Result.ofValue(((DefaultFileStore)this.store).openReader(bufferSize, this.handler, listener));
    }

    public Result<CacheFileWriter> openWriter(int bufferSize, CacheFileWriter.WriterListener listener) {
        // The store opens the writer before the lock is taken; it is recorded and returned only
        // when the file is not deleted.
        CacheFileWriter newWriter = ((DefaultFileStore)this.store).openWriter(bufferSize, this.handler, listener);
        synchronized(this.lock) {
            if (this.deleted) {
                return Result.ofError(new AdError2(AdErrorCode.LOCAL_CACHE_FILE_OPEN_FIVE_FILE_WRITER_ALREADY_DELETED));
            }

            // Replaces any earlier writer reference, so openReader syncs only with the most
            // recently opened writer.
            this.writer = new WeakReference<>(newWriter);
            return Result.ofValue(newWriter);
        }
    }

    public Result<AdSpaceFetchTask> openImageResource(String mimeType, Handler handler) {
        synchronized(this.lock) {
            if (this.deleted) {
                return Result.ofError(new AdError2(AdErrorCode.LOCAL_CACHE_FILE_GET_IMAGE_RESOURCE_CACHE_ALREADY_DELETED));
            }

            // Later calls return this first instance and ignore their own mimeType and handler.
            if (this.imageResource == null) {
                this.imageResource = new AdSpaceFetchTask(this, mimeType, handler);
            }

            return Result.ofValue(this.imageResource);
        }
    }

    public VoidResult setReadable(boolean readable) {
        synchronized(this.lock) {
            if (this.deleted) {
                return VoidResult.error(new AdError2(AdErrorCode.LOCAL_CACHE_FILE_SET_READABLE_ALREADY_DELETED));
            }
        }

        DefaultFileStore defaultStore = (DefaultFileStore)this.store;
        AdManager2 fileSystem = defaultStore.fileSystem;
        String key = defaultStore.key;
        // A failed existence lookup returns its error unchanged.
        Result<Boolean> existsResult = fileSystem.exists(key);
        if (!existsResult.success) {
            return VoidResult.error(existsResult.error);
        } else {
            File file = fileSystem.getFile(key);

            try {
                // ownerOnly false applies the read permission to every user, not just the owner; a
                // false return means the change was not applied.
                if (!file.setReadable(readable, false)) {
                    return VoidResult.error(new AdError2(AdErrorCode.FIVE_DIRECTORY_SET_READABLE_FAILED, "File path: " + file.getAbsolutePath(), null));
                } else {
                    return VoidResult.success();
                }
            } catch (SecurityException e) {
                return VoidResult.error(new AdError2(AdErrorCode.FIVE_DIRECTORY_SET_READABLE_SECURITY_EXCEPTION, "File path: " + file.getAbsolutePath(), e));
            }
        }
    }

    public void delete() {
        synchronized(this.lock) {
            // Repeated calls return here, so the DeleteTask is posted at most once.
            if (this.deleted) {
                return;
            }

            this.deleted = true;
        }

        // Posted outside the lock; the flag already makes the other operations fail before the
        // task runs.
        this.handler.post(new DeleteTask(this));
    }

    public void addListener(CacheFileListener listener) {
        synchronized(this.lock) {
            // The listener is recorded even when nothing is posted now, so a later complete posts
            // a notification for this file.
            this.listeners.add(listener);
            if (!this.observable || this.deleted) {
                return;
            }
        }

        // A listener added after completion gets a fresh notification task of its own.
        this.handler.post(new ListenerNotifyTask(this));
    }

    public Result<Integer> getDownloadedFileSize() {
        synchronized(this.lock) {
            if (this.deleted) {
                return Result.ofError(new AdError2(AdErrorCode.LOCAL_CACHE_FILE_GET_DOWNLOADED_FILE_SIZE_BYTE_ALREADY_DELETED));
            }
        }

        DefaultFileStore defaultStore = (DefaultFileStore)this.store;
        Result<Boolean> existsResult = defaultStore.fileSystem.exists(defaultStore.key);
        if (!existsResult.success) {
            return Result.ofError(existsResult.error);
        } else if (!existsResult.value) {
            return Result.ofValue(0);
        } else {
            return defaultStore.fileSystem.getFileSize(defaultStore.key);
        }
    }

    public final String getKey() {
        DefaultFileStore defaultStore = (DefaultFileStore)this.store;
        return defaultStore.key;
    }

    public String getAbsolutePath() {
        DefaultFileStore defaultStore = (DefaultFileStore)this.store;
        File file = defaultStore.fileSystem.getFile(defaultStore.key);

        Result<String> pathResult;
        try {
            String path = file.getAbsolutePath();
            pathResult = Result.ofValue(path);
        } catch (SecurityException e) {
            pathResult = Result.ofError(new AdError2(AdErrorCode.FIVE_DIRECTORY_GET_ABSOLUTE_PATH_FAILED, e));
        }

        // Callers get null instead of an error when the path cannot be read.
        return pathResult.success ? pathResult.value : null;
    }

    /**
     * Marks the file complete (its completion marker is written) and tells its listeners.
     */
    public void complete() {
        synchronized(this.lock) {
            // Only the first call on a live file posts a notification; a file constructed with
            // observable true never notifies from here.
            if (this.deleted || this.observable) {
                return;
            }
            this.observable = true;
        }
        this.handler.post(new ListenerNotifyTask(this));
    }

    /**
     * True once the download of the file is complete (its completion marker exists).
     */
    public boolean exists() {
        // Same check as isComplete, so it is false after deletion even if the file was complete.
        return isObservable();
    }

    public boolean isComplete() {
        return isObservable();
    }

    public boolean isObservable() {
        synchronized(this.lock) {
            return !this.deleted && this.observable;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && CacheFile.class == obj.getClass()) {
            CacheFile otherFile = (CacheFile)obj;
            // Equality and hashCode use only the store key, so two CacheFile objects over the same
            // key behave as one in sets and maps.
            return otherFile.getKey().equals(this.getKey());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.getKey().hashCode();
    }
}
