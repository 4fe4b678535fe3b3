package app.nativead.video;

import android.content.Context;

import ad.cache.SdkUtils;
import ad.error.VastError;
import ad.net.ApiClient;
import ad.vast.VastErrorCode;
import app.ad.model.CachedAd;
import app.ads.model.BaseAd;
import app.task.Cancelable;
import app.task.SubmittedDeferred;
import app.task.Tuple3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The video ads' file cache (one per process, in the app's cache folder): media files, and the
 * resources of companion HTML, which is rewritten to point at the cached copies.
 */
public class DeviceInfo {

    /**
     * Told each companion resource once it is cached.
     */
    public interface ResourceListener {
        void onResourceCached(String url, File file);
    }

    public static DeviceInfo instance;

    public final File cacheDir;

    public DeviceInfo(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(new File(context.getCacheDir(), "video_ad_cache"));
        }
        return instance;
    }

    public File getCacheFile(String name) {
        return new File(cacheDir, name);
    }

    /**
     * Downloads the ad's media file into target on the SDK's pool; the task ends with the file.
     */
    public Cancelable<File> prepareAd(final CachedAd ad, Context context, final File target) {
        return new SubmittedDeferred<>(ApiClient.getInstance().getExecutor(), new Callable<File>() {
            @Override
            public File call() throws IOException {
                download(ad.imageUrl, target);
                return target;
            }
        });
    }

    /**
     * For each URL, the cached file it goes to (named by its hash, in dir) replaces it in the HTML.
     * Returns the listener that logs each cached resource, the (url, file) pairs to fetch and the new
     * HTML.
     */
    public Tuple3<ResourceListener, List<String[]>, String> buildResources(String dir, String html, String[] urls) {
        List<String[]> resources = new ArrayList<>();
        for (String url : urls) {
            String path = dir + File.separator + SdkUtils.hashedFileName(url);
            resources.add(new String[]{url, path});
            html = html.replace(url, "file://" + path);
        }
        ResourceListener listener = new ResourceListener() {
            @Override
            public void onResourceCached(String url, File file) {
                SdkUtils.logDebug("Cached " + url);
            }
        };
        return new Tuple3<>(listener, resources, html);
    }

    public static void writeHtml(String html, File file) throws IOException {
        FileWriter writer = new FileWriter(file);
        try {
            writer.write(html);
        } finally {
            writer.close();
        }
    }

    /**
     * Fetches every (url, file) pair into dir's files; a failed fetch is a VastError with the given
     * code and the ad's error URL.
     */
    public void loadCompanions(List resources, File dir, ResourceListener listener, BaseAd ad, Context context,
            VastErrorCode errorCode) throws VastError {
        dir.mkdirs();
        for (Object resource : resources) {
            String[] pair = (String[]) resource;
            File file = new File(pair[1]);
            try {
                download(pair[0], file);
            } catch (IOException e) {
                throw new VastError(errorCode, ad.vastAd != null ? ad.vastAd.errorUrl : "");
            }
            listener.onResourceCached(pair[0], file);
        }
    }

    public static void download(String url, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(target);
            try {
                SdkUtils.copyStream(in, out);
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
