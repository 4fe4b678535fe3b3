package app.cache.file;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the file's listeners, on its handler, that the file is complete; nothing is told once the
 * file is deleted.
 */
public class ListenerNotifyTask implements Runnable {
    public final CacheFile file;

    public ListenerNotifyTask(CacheFile file) {
        this.file = file;
    }

    @Override
    public void run() {
        List<CacheFile.CacheFileListener> listeners;
        synchronized (file.lock) {
            if (file.deleted) {
                return;
            }
            listeners = new ArrayList<>(file.listeners);
        }
        for (CacheFile.CacheFileListener listener : listeners) {
            listener.onCacheFileComplete(file);
        }
    }
}
