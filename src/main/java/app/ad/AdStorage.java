package app.ad;

import ad.config.AdConfig;
import ad.core.AdConfigSerializer;
import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.ad.core.ResponseParser;
import app.resource.ByteData;
import app.util.Result;
import app.util.VoidResult;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the committed ad list on disk: each commit writes "adcfg-&lt;timestamp&gt;" and then the
 * marker "adcfg-&lt;timestamp&gt;_SUCCESS", so a file without its marker is an unfinished write.
 */
public class AdStorage {
    public static final String TAG = "com.elvovia.ad.s";
    public final app.resource.AdManager2 files;
    public final AdLogger logger;

    public AdStorage(File dir, AdLogger logger) {
        this.files = new app.resource.AdManager2(dir, logger);
        this.logger = logger;
    }

    /**
     * An ad dropped from the list; its resources are released by the resource tracker.
     */
    public void store(AdConfig ad) {
        logger.logInfo(TAG, "ad removed: " + ad.adId);
    }

    /**
     * A new ad must carry the resource of its creative.
     */
    public VoidResult check(AdConfig ad) {
        boolean ok;
        if (ad.creativeType == CreativeType.MOVIE) {
            ok = ad.slotKey != null && ad.slotKeys.contains(ad.slotKey);
        } else if (ad.creativeType == CreativeType.IMAGE) {
            ok = ad.image != null && ad.slotKeys.contains(ad.image);
        } else {
            ok = false;
        }
        return ok ? VoidResult.success()
                : VoidResult.error(new AdError2(AdErrorCode.ENUM_UNKNOWN_CREATIVE_TYPE, "ad " + ad.adId + " has no creative"));
    }

    public VoidResult commit(AdConfigSerializer serializer, long timestamp) {
        Result<String> json = serializer.serialize();
        if (!json.success) {
            return VoidResult.error(json.error);
        }
        VoidResult result = files.prepare();
        if (!result.success) {
            return result;
        }
        result = files.write("adcfg-" + timestamp, json.value.getBytes(StandardCharsets.UTF_8));
        if (!result.success) {
            return result;
        }
        return files.write("adcfg-" + timestamp + "_SUCCESS", new byte[0]);
    }

    /**
     * Called after a commit with the timestamp of the one before: that older list is deleted.
     */
    public void restoreTimestamp(long previous) {
        files.delete("adcfg-" + previous + "_SUCCESS");
        files.delete("adcfg-" + previous);
    }

    /**
     * The newest committed list, or null when there is none or it cannot be read.
     */
    public ad.core.AdConfig restore() {
        String[] names = files.root.list(new CacheFileFilter(this));
        String newest = null;
        long newestTime = -1;
        for (int i = 0; names != null && i < names.length; i++) {
            try {
                long time = Long.parseLong(names[i].substring("adcfg-".length()));
                if (time > newestTime && files.getFile(names[i] + "_SUCCESS").exists()) {
                    newest = names[i];
                    newestTime = time;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        if (newest == null) {
            return null;
        }
        Result<ByteData> data = files.read(newest);
        if (!data.success) {
            logger.logError(data.error);
            return null;
        }
        try {
            return new ResponseParser().parse(data.value.getText());
        } catch (Exception e) {
            logger.logException(e);
            return null;
        }
    }
}
