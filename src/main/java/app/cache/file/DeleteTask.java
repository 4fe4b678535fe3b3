/*
 * Deletes both disk entries of a cache file, the data and its marker, and logs each failure
 * without stopping.
 */
package app.cache.file;

import app.resource.DefaultFileStore;
import app.util.Result;

/**
 * Removes a deleted cache file and its completion marker from disk, on the file's handler.
 */
public class DeleteTask implements Runnable {
    public final CacheFile file;

    public DeleteTask(CacheFile file) {
        this.file = file;
    }

    @Override
    public void run() {
        // Both casts require the stores to be DefaultFileStore; any other type throws
        // ClassCastException.
        DefaultFileStore store = (DefaultFileStore) file.store;
        DefaultFileStore marker = (DefaultFileStore) file.fallbackStore;
        Result<Void> result = store.fileSystem.delete(store.key);
        if (!result.success) {
            store.fileSystem.logger.logError(result.error);
        }
        // The marker is deleted even when deleting the data failed, and each failure goes to its
        // own file system's logger.
        result = marker.fileSystem.delete(marker.key);
        if (!result.success) {
            marker.fileSystem.logger.logError(result.error);
        }
    }
}
