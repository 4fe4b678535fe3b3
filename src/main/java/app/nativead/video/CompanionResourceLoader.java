/*
 * Prepares an HTML ad resource for offline use unless file caching is disabled. It reads the HTML
 * file named by the ad's resourceOverride and collects the quoted http or https URLs inside it. It
 * hands those URLs, the HTML and the cache directory path to the owner, which returns a listener,
 * a resource list and rewritten HTML. The rewritten HTML overwrites the file before companion
 * loading starts. The same ad settings object is returned on both paths.
 */
package app.nativead.video;

import android.content.Context;
import android.webkit.URLUtil;

import ad.cache.SdkUtils;
import ad.error.ErrorException;
import ad.vast.VastErrorCode;
import app.ads.model.BaseAd;
import app.task.Tuple3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompanionResourceLoader implements Callable<Object> {
    public final DeviceInfo owner;
    public final Context context;
    public final BaseAd adSettings;
    public final File cacheDirectory;

    public CompanionResourceLoader(DeviceInfo owner, BaseAd adSettings, File cacheDirectory, Context context) {
        this.owner = owner;
        this.adSettings = adSettings;
        this.cacheDirectory = cacheDirectory;
        this.context = context;
    }

    @Override
    public Object call() throws ErrorException, IOException, ClassNotFoundException {
        // Returns before the file is read or rewritten, so the ad's resource file is left
        // untouched.
        if (adSettings.fileCacheDisabled) {
            SdkUtils.logInfo("Disable cache asset mode.");
            return adSettings;
        }

        String cachePath = cacheDirectory.getAbsolutePath();
        File resource = new File(adSettings.resourceOverride);
        String html = SdkUtils.readFile(resource);
        // Matches http or https URLs that end at a double quote or at the "&quot" entity, so URLs
        // in escaped attributes are found too.
        Pattern pattern = Pattern.compile("http(s?)://(\\w|:|%|#|\\$|&|\\?|\\(|\\)|~|\\.|=|\\+|-|/)+(&quot|\")");
        Matcher matcher = pattern.matcher(html);
        List<String> validUrls = new ArrayList<>();

        while (matcher.find()) {
            String url = matcher.group();
            url = url.replace("\"", "").replace("&quot", "");

            // Matches that fail validation are logged and dropped, so buildResources receives only
            // URLs that passed URLUtil.
            if (URLUtil.isValidUrl(url)) {
                validUrls.add(url);
            } else {
                SdkUtils.logError("Invalid URL: " + url);
            }
        }

        // The tuple's slots are read back by position below: first the listener, second the
        // resource list, third the updated HTML.
        Tuple3 result = owner.buildResources(cachePath, html, validUrls.toArray(new String[0]));

        DeviceInfo.ResourceListener listener = (DeviceInfo.ResourceListener) result.first;
        List resources = (List) result.second;
        String updatedHtml = (String) result.third;

        // Save updated HTML and proceed to load companions
        DeviceInfo.writeHtml(updatedHtml, resource);
        owner.loadCompanions(resources, cacheDirectory, listener, adSettings, context, VastErrorCode.UNABLE_TO_FETCH_COMPANIONADS_OR_RESOURCE);

        return adSettings;
    }
}
