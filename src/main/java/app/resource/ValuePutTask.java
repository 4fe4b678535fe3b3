/*
 * Carries a key, value and timestamp and passes them to the store's commitEdit when run, so the
 * disk write happens on whatever thread executes this runnable.
 */
package app.resource;

/**
 * Writes a cached value to disk on the IO thread.
 */
public class ValuePutTask implements Runnable {
    public final CacheStore store;
    public final String key;
    public final String value;
    public final long timestamp;

    public ValuePutTask(CacheStore store, String key, String value, long timestamp) {
        this.store = store;
        this.key = key;
        this.value = value;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        store.commitEdit(key, value, timestamp);
    }
}
