package app.ad.sdk.core.event.display;

import android.os.Handler;

import ad.config.AdConfig;
import app.ad.AdLogger;
import app.cache.file.CacheFile;
import app.overlay.AdSlotKey;
import app.resource.CacheStore;
import app.resource.DefaultFileStore;
import app.util.Result;
import app.util.VoidResult;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The media download queue (also named media.box.BoxSource and
 * com.adsdk.ad.internal.media.box.BoxSource). The partial-cache player only passes it through.
 */
public class BoxSource {
    public final Handler handler;
    public final CacheStore store;
    public final AdLogger logger;
    /**
     * Resources still to download, in the order they were asked for; touched on handler only.
     */
    public final List<AdSlotKey> pending = new ArrayList<>();

    public BoxSource(Handler handler, CacheStore store, AdLogger logger) {
        this.handler = handler;
        this.store = store;
        this.logger = logger;
    }

    /**
     * Queues the movies (resources not kept permanently) of the given ads and downloads them.
     */
    public void add(List<AdConfig> ads) {
        for (AdConfig ad : ads) {
            for (AdSlotKey key : ad.slotKeys) {
                if (!key.inMemory && !pending.contains(key)) {
                    pending.add(key);
                }
            }
        }
        resume();
    }

    /**
     * Downloads the queued resources in order; one that fails stays queued for the next resume,
     * which comes with the next ad list or the next connection.
     */
    public void resume() {
        Iterator<AdSlotKey> it = pending.iterator();
        while (it.hasNext()) {
            AdSlotKey key = it.next();
            if (fetch(store, key, logger)) {
                it.remove();
            }
        }
    }

    /**
     * Brings one resource's cache file to completion. A partly downloaded file is continued with a
     * range request; a server that ignores the range sends the whole file again. True once the file
     * is complete.
     */
    public static boolean fetch(CacheStore store, AdSlotKey key, AdLogger logger) {
        CacheFile file = store.getResource(key);
        if (file.exists()) {
            return true;
        }
        Result<Integer> size = file.getDownloadedFileSize();
        if (!size.success) {
            logger.logError(size.error);
            return false;
        }
        DefaultFileStore target = (DefaultFileStore) file.store;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(key.path).openConnection();
            if (size.value > 0) {
                connection.setRequestProperty("Range", "bytes=" + size.value + "-");
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                return false;
            }
            int offset = status == 206 ? size.value : 0;
            Result<FileOutputStream> opened = target.fileSystem.openOutputStream(target.key);
            if (!opened.success) {
                logger.logError(opened.error);
                return false;
            }
            try (FileOutputStream out = opened.value; InputStream in = connection.getInputStream()) {
                out.getChannel().truncate(offset);
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            DefaultFileStore marker = (DefaultFileStore) file.fallbackStore;
            VoidResult marked = marker.fileSystem.write(marker.key, new byte[0]);
            if (!marked.success) {
                logger.logError(marked.error);
                return false;
            }
            file.complete();
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
