package common.runtime.shared.error.report;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import ad.cache.AdController;
import ad.cache.AdData;
import ad.cache.AdErrorType;
import ad.cache.AdAnalytics;
import ad.cache.AdSettings;
import ad.cache.CacheEntry;
import ad.cache.CacheException;
import ad.cache.SdkUtils;
import ad.cache.ViewRegistry;

/**
 * The video SDK's media loader and cache store: loads a media config from the ad server, downloads
 * the creatives into the media cache, tells the cache's age, and logs the SDK's errors.
 * The server's address is the system property "ad.cache.host".
 */
public class CrashReporter {
    public static final String TAG = "AdCache";
    public static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** The session AdLoadTask loaded last, or null. */
    public static CacheEntry currentSession;

    public static String getHost() {
        return System.getProperty("ad.cache.host", "http://127.0.0.1:18766");
    }

    /**
     * Loads the config of a media. Returns null (and reports the error) when the server cannot be
     * reached or answers something else than a config.
     */
    public static CacheEntry loadAdSpace(String appId, boolean deliverTest) {
        try {
            String url = getHost() + "/media?id=" + URLEncoder.encode(appId, "UTF-8")
                    + "&ad_deliver_test=" + deliverTest;
            HttpURLConnection conn = open(url);
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    AdAnalytics.logError(AdErrorType.RESPONSE, appId);
                    return null;
                }
                String body = new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
                return new CacheEntry(appId, deliverTest, new JSONObject(body));
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            logException(e);
            AdAnalytics.logError(AdErrorType.NETWORK, appId);
        } catch (Exception e) {
            logException(e);
            AdAnalytics.logError(AdErrorType.RESPONSE, appId);
        }
        return null;
    }

    public static CacheEntry loadApp(String appId, boolean deliverTest) {
        return loadAdSpace(appId, deliverTest);
    }

    public static CacheEntry loadSession(String appId, boolean deliverTest) {
        return loadAdSpace(appId, deliverTest);
    }

    /**
     * Caches the media of every creative of the media. A creative already registered takes over
     * the registered one's cache; a download that fails leaves its creative uncached.
     */
    public static void saveAdSpace(CacheEntry app) {
        if (app == null) {
            return;
        }
        for (AdData zone : app.zones.values()) {
            for (AdSettings campaign : zone.getCampaigns()) {
                for (AdController creative : campaign.creatives) {
                    Integer id = creative.creativeId;
                    if (ViewRegistry.isRegistered(id)) {
                        creative.bind(ViewRegistry.registry.get(id));
                        continue;
                    }
                    try {
                        creative.prepare();
                        ViewRegistry.registry.put(id, creative);
                    } catch (CacheException e) {
                        logException(e);
                    }
                }
            }
        }
    }

    public static void saveSession(CacheEntry app) {
        saveAdSpace(app);
    }

    public static void flush(CacheEntry app) {
        saveAdSpace(app);
    }

    public static String getCacheDirPath() {
        return SdkUtils.getFilesDirPath() + "/WebApiManager/media";
    }

    public static String getCacheDir() {
        return getCacheDirPath();
    }

    /**
     * Makes the media cache folder; a new folder starts its age now.
     */
    public static void prepare() throws IOException {
        File marker = new File(getCacheDirPath(), ".created");
        if (!marker.exists()) {
            marker.getParentFile().mkdirs();
            marker.createNewFile();
        }
    }

    /**
     * The age of the media cache in whole days (0 when there is none).
     */
    public static long getTime() {
        File marker = new File(getCacheDirPath(), ".created");
        if (!marker.exists()) {
            return 0;
        }
        return (System.currentTimeMillis() - marker.lastModified()) / DAY_MS;
    }

    public static void deleteCache(File file) {
        SdkUtils.deleteRecursively(file);
    }

    public static void deleteFile(File file) {
        deleteCache(file);
    }

    /**
     * Downloads url into file (through a temporary file, so a broken download leaves nothing).
     * Returns false unless the server answered 200 and the whole body was written.
     */
    public static boolean download(String url, File file) {
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection conn = open(url);
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    SdkUtils.copyStream(in, out);
                }
            } finally {
                conn.disconnect();
            }
            return part.renameTo(file);
        } catch (IOException e) {
            logException(e);
            part.delete();
            return false;
        }
    }

    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            SdkUtils.copyStream(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Logs an error; null (a plain trace point) logs nothing. */
    public static void logException(Throwable error) {
        if (error != null) {
            Log.w(TAG, error);
        }
    }

    public static void report(Throwable error) {
        logException(error);
    }
}
