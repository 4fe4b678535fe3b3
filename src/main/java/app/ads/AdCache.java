/*
 * Keeps the ad configuration JSON and its icon files on local storage and brings them up to date.
 * Static helpers build paths under the app's files directory: a cache folder for fresh downloads
 * and a master folder for the set in use. Any path containing "/assets/" is read through the asset
 * manager instead. Downloads run through DownloadTask, whose completion re-enters
 * processDownloads, a state machine held in progress that checks the new JSON's version and
 * fetches each missing icon one at a time. When every icon is present, reset(true) stages the JSON
 * as cache/master.json, and a later loadCache promotes staged files into the master folder or
 * falls back to the bundled copy.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdCache
{
    /**
     * Must be set before any helper below runs, since paths, assets and package lookups all go
     * through it; the popup activity assigns it in onCreate.
     */
    public static Context appContext;

    /**
     * Returns null when the key is missing; a value of another type makes the cast throw.
     */
    public static JSONArray getArray(JSONObject container, String name)
    {
        return (JSONArray)container.opt(name);
    }

    /**
     * The freshly downloaded configuration being checked by processDownloads; reset sets it back
     * to null.
     */
    public JSONObject adsJson;

    /**
     * state selects the step in processDownloads: 0 does nothing, 1 validates the downloaded JSON,
     * 2 walks the multi icons and 3 walks the single icons. index is the next entry to look at and
     * total is the length of the array being walked.
     */
    class DownloadProgress
    {
        public int state;
        public int total;
        public int index;

        public DownloadProgress()
        {
            state = 0;
            total = 0;
            index = 0;
        }
    }

    public DownloadProgress progress = new DownloadProgress();

    /**
     * Read from the master JSON's "skip" key by loadSettings; 0 when the key is absent.
     */
    public int skipCount;

    /**
     * File name of the configuration JSON, used both for the downloaded copy in the cache folder
     * and under json/ in the bundled assets.
     */
    public String jsonName;

    /**
     * Chooses which button the popup shows: Close when true, Next when false.
     */
    public boolean loaded;

    public long lastUpdate;

    public static String getLastLoadedUrl()
    {
        return b.o.d_2.a(appContext).getString("UnbAdsLastLoadedUrl", null);
    }

    public static void deleteFile(String file)
    {
        if(fileExists(file))
        {
            new File(file).delete();
        }
    }

    /**
     * Does nothing when src is missing, so an older dst survives; otherwise dst is removed first
     * so the rename replaces it.
     */
    public static void moveFile(String src, String dst)
    {
        if(fileExists(src))
        {
            deleteFile(dst);
            new File(src).renameTo(new File(dst));
        }
    }

    /**
     * Reads the whole source into memory and writes it to dst; a null or missing source leaves dst
     * untouched, and write errors are ignored.
     */
    public static void copyAsset(String asset, String dst)
    {
        if(asset != null && fileExists(asset))
        {
            deleteFile(dst);
            byte[] data = readBytes(asset);
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(dst);
                stream.write(data);
            } catch (Exception e) {
            } finally {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Paths containing "/assets/" are opened through the asset manager with only the part after
     * the marker, e.g. ".../base.apk/assets/unb-ads/icon/a.png" opens "unb-ads/icon/a.png"; other
     * paths are read from disk. Returns null if opening fails.
     */
    public static byte[] readBytes(String asset)
    {
        byte[] result = null;
        InputStream stream = null;
        try {
            int a = asset.indexOf("/assets/");
            if(a >= 0)
            {
                // 8 is the length of "/assets/".
                String assetPath = asset.substring(a + 8);
                stream = appContext.getAssets().open(assetPath);
            } else {
                stream = new FileInputStream(asset);
            }
            result = new byte[stream.available()];
            stream.read(result);
        } catch (Exception e) {
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns null if the file is absent or its text is not a JSON object.
     */
    public static JSONObject readJson(String path)
    {
        JSONObject result = null;
        if(fileExists(path))
        {
            try {
                result = new JSONObject(new String(readBytes(path)));
            } catch(Exception e) {}
        }

        return result;
    }

    /**
     * Never returns null: an unparseable string yields the epoch, Date(0). Locale.US keeps month
     * and day names independent of the device language.
     */
    public static Date parseDate(String dateStr, String format)
    {
        Date result = null;
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        try {
            result = formatter.parse(dateStr);
        } catch(Exception e) {}
        if(result == null)
        {
            result = new Date(0);
        }
        return result;
    }

    /**
     * Asset paths are tested by trying to open the part after "/assets/"; if open throws, stream
     * stays null and the result is false.
     */
    public static boolean fileExists(String file)
    {
        int a = file.indexOf("/assets/");
        if(a >= 0)
        {
            String assetPath = file.substring(a + 8);
            InputStream stream = null;
            try {
                stream = appContext.getAssets().open(assetPath);
                if(stream != null) stream.close();
            } catch(Exception e) {
            }
            return stream != null;
        } else {
            return new File(file).exists();
        }
    }

    /**
     * GET_ACTIVITIES only widens what is fetched; the answer depends solely on whether the lookup
     * throws NameNotFoundException.
     */
    public static boolean isPackageInstalled(String packageName)
    {
        PackageManager pm = appContext.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Creates the parent folders as a side effect, so callers can write to the returned path
     * straight away. Downloads land here until loadCache promotes them.
     */
    public static String getCacheFile(String name)
    {
        String path = appContext.getFilesDir().getPath() + "/unb-ads/cache/" + name;
        new File(path).getParentFile().mkdirs();
        return path;
    }

    /**
     * Same as getCacheFile but under the master folder, which holds the configuration and icons in
     * use.
     */
    public static String getMasterFile(String name)
    {
        String path = appContext.getFilesDir().getPath() + "/unb-ads/master/" + name;
        new File(path).getParentFile().mkdirs();
        return path;
    }

    public static String getFileName( final String path )
    {
        final File localFile = new File( path );
        return localFile.getName();
    }

    /**
     * Optional extra folder level that findAssetFile tries when the plain bundled path is absent.
     */
    public static String subfolder = null;
    /**
     * Builds a pseudo-path inside the app package that fileExists and readBytes route to the asset
     * manager. Example: "json/ads.json" with subfolder "hd" tries
     * .../assets/unb-ads/json/ads.json, then .../assets/unb-ads/json/hd/ads.json, and returns null
     * if neither exists.
     */
    public static String findAssetFile(String relativePath)
    {
        String result = appContext.getPackageCodePath() + "/assets/unb-ads/" + relativePath;
        if(!fileExists(result))
        {
            if(subfolder != null && subfolder.length() > 0)
            {
                String dir = (new File(result)).getParent();
                String name = getFileName(result);
                String test = String.format("%s/%s/%s", dir, subfolder, name);

                if(fileExists(test))
                {
                    result = test;
                }
                else
                    result = null;
            } else
                result = null;
        }

        return result;
    }

    public static AdController  session;
    /**
     * Callback for the next popup; the popup activity's constructor takes it and sets this back to
     * null.
     */
    public  AdController.Callback pendingAd = null;

    /**
     * Configuration currently in use, filled by loadCache; null until one is found.
     */
    public JSONObject master;
    /**
     * Drops the in-progress download state. With updated true, the downloaded JSON in the cache
     * folder is renamed to cache/master.json, which loadCache treats as a staged update.
     */
    public void reset(boolean updated)
    {
        adsJson = null;
        progress.state = 0;

        if(updated)
        {
            moveFile(getCacheFile(jsonName), getCacheFile("master.json"));
        }
    }

    public void loadSettings()
    {
        // Without a loaded configuration the previous skipCount is kept.
        if(master == null)
            return;

        skipCount = master.optInt("skip");
    }

    /**
     * Downloads each URL into the cache folder on a background thread, then hands the outcome to
     * processDownloads on the main thread, which may start the next task.
     */
    class DownloadTask extends AsyncTask<String, Integer, Long>
    {
        /**
         * Sum of Content-Length over every HTTP 200 response in this task, compared against the
         * bytes actually written.
         */
        public long expectedBytes;

        @Override
        public void onPreExecute()
        {
            expectedBytes = 0;
        }

        @Override
        public void onProgressUpdate(Integer... progress)
        {
        }

        @Override
        public void onCancelled(Long result)
        {
            // A cancelled task counts as a failed update, which resets the download state.
            processDownloads(false);
        }

        @Override
        public void onPostExecute(Long result)
        {
            // Success needs at least one byte written and the total to match the announced
            // lengths, e.g. two files announced as 1000 and 2500 bytes must yield exactly 3500.
            processDownloads(result > 0
                    && result == expectedBytes);
        }

        @Override
        public Long doInBackground(String... urls)
        {
            long result = 0;
            int count = urls.length;
            for (int i = 0; i < count; i++) {
                try {
                    // A failing URL adds nothing and does not stop the loop.
                    result += downloadFile(new URL(urls[i]));
                } catch (Exception e) {}
                // Published before moving on, so with four URLs the values are 0, 25, 50 and 75;
                // 100 is never published.
                publishProgress((int)((i/(float)count) * 100));

                if (isCancelled()) break;
            }
            return result;
        }

        /**
         * Only an HTTP 200 response is saved, to the cache folder under the last segment of the
         * URL path, overwriting any earlier copy; other responses and errors return 0.
         */
        public long downloadFile(URL url)
        {
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    expectedBytes += urlConnection.getContentLength();

                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    String path = getCacheFile(getFileName(url.getPath()));
                    return copyStream(in, new FileOutputStream(new File(path), false));
                }
            } catch (Exception e) {
            } finally {
                urlConnection.disconnect();
            }
            return 0;
        }

        /**
         * Copies in 8 KB chunks and closes both streams. A cancel stops after the current chunk,
         * so the returned count can fall short and then fails the size check in onPostExecute.
         */
        public int copyStream(InputStream in, OutputStream out)
        {
            byte[] buffer = new byte[1024 * 8];
            int bytesRead;

            int result = 0;
            try {
                while (true) {
                    bytesRead = in.read(buffer);
                    if (bytesRead == -1) break;

                    out.write(buffer, 0, bytesRead);
                    result += bytesRead;
                    if (isCancelled()) break;
                }
            } catch (Exception e) {
            } finally {
                try {
                    in.close();
                    out.close();
                } catch (Exception e) {
                }
            }

            return result;
        }
    }

    // Resumes from the stored state each time an icon download finishes
    public void processDownloads(boolean updated)
    {
        // Any failed download abandons the whole update and keeps the current master set.
        if(!updated)
        {
            reset(updated);
            return;
        }

        // Cases 1 and 2 have no break, so once a step finishes its setup the same call continues
        // straight into the next loop.
        switch(progress.state)
        {
        // No update is running; nothing happens.
        case 0:
            break;

        case 1:
            // The new configuration JSON is expected in the cache folder under jsonName.
            adsJson = readJson(getCacheFile(jsonName));
            if(adsJson == null)
            {
                reset(false);
                return;
            }

            JSONObject currJson = readJson(getMasterFile("master.json"));
            if(currJson != null)
            {
                int adsVersion  = adsJson .optInt("version");
                int currVersion = currJson.optInt("version");
                // Only a strictly newer version proceeds: downloaded 4 against master 4 is
                // dropped, while 5 against 4 goes on. With no master JSON on disk, any version
                // goes on.
                if(adsVersion <= currVersion)
                {
                    reset(false);
                    return;
                }
            }

            progress.state = 2;
            progress.total = getArray(adsJson, "multi").length();
            progress.index = 0;
        case 2:
            // Each pass starts at most one download and returns; that task's completion calls back
            // here and the loop resumes at the saved index. Icons already in the master folder are
            // skipped without a download.
            while(progress.index < progress.total)
            {
                // index is advanced before the download starts, so the resumed call moves to the
                // following entry rather than rechecking this one.
                String url = getArray(adsJson, "multi").optJSONObject(progress.index).optString("icon");
                (progress.index)++;

                if(!fileExists(getMasterFile(getFileName(url))))
                {
                    new DownloadTask().execute(url);
                    return;
                }
                else
                {
                }
            }

            // All multi icons are handled; the same walk now runs over the single array.
            progress.state = 3;
            progress.total = getArray(adsJson, "single").length();
            progress.index = 0;
        case 3:
            while(progress.index < progress.total)
            {
                String url = getArray(adsJson, "single").optJSONObject(progress.index).optString("icon");
                (progress.index)++;

                if(!fileExists(getMasterFile(getFileName(url))))
                {
                    new DownloadTask().execute(url);
                    return;
                }
                else
                {
                }
            }

            // Every icon is now in master or downloaded to cache, so the update is staged through
            // reset(true).
            progress.state = 0;
            progress.total = 0;
            progress.index = 0;
            reset(true);
            break;
        }
    }

    /**
     * Picks the configuration to use, trying in order a staged update in the cache folder, the
     * master folder copy, then the bundled asset. Returns true exactly when master ends up
     * non-null.
     */
    public boolean loadCache()
    {
        boolean result = false;

        String masterPath = getMasterFile("master.json");
        String cachePath  = getCacheFile ("master.json");

        // A staged update exists: each icon it names moves from cache to master, then the JSON
        // itself, so later calls find it in master.
        if(fileExists(cachePath))
        {
            master = readJson(cachePath);

            JSONArray multi = getArray(master, "multi");
            for(int i = 0; i < multi.length(); i++)
            {
                String icon = getFileName(multi.optJSONObject(i).optString("icon"));
                moveFile(getCacheFile(icon), getMasterFile(icon));
            }

            JSONArray single = getArray(master, "single");
            for(int i = 0; i < single.length(); i++)
            {
                String icon = getFileName(single.optJSONObject(i).optString("icon"));
                moveFile(getCacheFile(icon), getMasterFile(icon));
            }

            moveFile(cachePath, masterPath);
            loadSettings();
        }

        // Otherwise the master copy is reused, unless the bundled JSON has a higher version (e.g.
        // bundled 6 against stored 5), in which case master is cleared and the bundled set is
        // installed below.
        if(master == null && fileExists(masterPath))
        {
            master = readJson(masterPath);

            String jsonPath = findAssetFile("json/" + jsonName );
            if(jsonPath != null)
            {
                JSONObject asset = readJson(jsonPath);
                if(asset != null)
                {
                    int assetVer  = asset  .optInt("version");
                    int masterVer = master .optInt("version");
                    if(assetVer > masterVer) master = null;
                }
            }

            loadSettings();
        }

        // With no usable copy, the bundled JSON and its icons are copied from assets into the
        // master folder; copyAsset skips any icon missing from assets.
        if(master == null)
        {
            String jsonPath = findAssetFile("json/" + jsonName );
            if(jsonPath != null)
            {
                master = readJson(jsonPath);
                JSONArray multi = getArray(master, "multi");
                for(int i = 0; i < multi.length(); i++)
                {
                    String icon = getFileName(multi.optJSONObject(i).optString("icon"));
                    copyAsset(findAssetFile("icon/" + icon), getMasterFile(icon));
                }

                JSONArray single = getArray(master, "single");
                for(int i = 0; i < single.length(); i++)
                {
                    String icon = getFileName(single.optJSONObject(i).optString("icon"));
                    copyAsset(findAssetFile("icon/" + icon), getMasterFile(icon));
                }

                copyAsset(jsonPath, masterPath);

                loadSettings();
            }
        }

        // result is never changed from false, so this returns whether master is set.
        return master != null ? true : result;
    }

}
