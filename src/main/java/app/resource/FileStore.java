package app.resource;

/**
 * One stored file of the cache (the file itself or its completion marker).
 */
public interface FileStore {
}
