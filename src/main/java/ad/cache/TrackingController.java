/*
 * Builds and sends tracking data for one video ad. buildJson packs device, conversion, log and
 * zone values into a JSON string, and buildQuery adds device parameters to a log URL. reportView
 * turns a log URL into a view-log entry, and openTrackingUrl signs a URL and hands it to the
 * listener on a new thread. resolveRedirect requests a URL on a tracking host and returns its HTTP
 * status. The interface-typed constructor arguments are cast to AdController, AdData,
 * AdRequestParams and AdSettings, so callers must pass those concrete types.
 */
package ad.cache;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingController implements AdVideoTag {

    public final AdEventListener settings;
    public final ViewTokenSource viewTokens;
    public final ViewLogManager viewLog;
    public final AdRequest requestParams;
    public final AdVideoMarker ad;
    public final AdZone zone;
    public final SettingsHolder adSettings;
    public Thread worker;

    public TrackingController(AdEventListener settings, ViewTokenSource viewTokens, ViewLogManager viewLog, AdRequest requestParams, AdVideoMarker ad, AdZone config, SettingsHolder adSettings) {
        this.settings = settings;
        this.viewTokens = viewTokens;
        this.viewLog = viewLog;
        this.requestParams = requestParams;
        this.ad = ad;
        this.zone = config;
        this.adSettings = adSettings;
    }

    /**
     * Returns null if any put throws JSONException, because result is set only after the whole
     * object is built.
     */
    public String buildJson() {
        String result = null;
        try {
            JSONObject json = new JSONObject();
            JSONObject deviceInfo = new JSONObject();

            deviceInfo.put("plt", DeviceInfo.osName);
            deviceInfo.put("sdkv", "1.1.14");
            json.put("device", deviceInfo);

            JSONObject featureFlags = new JSONObject();
            featureFlags.put("clickTrackingAndOpenWithStoreId", true);
            json.put("featureFlags", featureFlags);

            JSONObject conversionItems = new JSONObject();
            conversionItems.put("conversion_trace_mode", ((AdController) ad).settings.conversionTraceMode);
            // Query-name values holding the text "null" are sent as empty strings, e.g. a
            // ctidQueryName of "null" gives ct_ctid_query_name "".
            conversionItems.put("ct_ctid_query_name", (((AdController) ad).settings.ctidQueryName.equals("null")) ? "" : ((AdController) ad).settings.ctidQueryName);
            conversionItems.put("ct_amid_query_name", (((AdController) ad).settings.amidQueryName.equals("null")) ? "" : ((AdController) ad).settings.amidQueryName);
            conversionItems.put("ct_adid_query_name", (((AdController) ad).settings.adidQueryName.equals("null")) ? "" : ((AdController) ad).settings.adidQueryName);
            conversionItems.put("ct_cb_query_name", (((AdController) ad).settings.cbQueryName.equals("null")) ? "" : ((AdController) ad).settings.cbQueryName);
            conversionItems.put("ct_hzid_query_name", (((AdController) ad).settings.hzidQueryName.equals("null")) ? "" : ((AdController) ad).settings.hzidQueryName);
            conversionItems.put("shzi", ((AdController) ad).settings.shzi);
            json.put("conversionItems", conversionItems);

            JSONObject baseLogItems = new JSONObject();
            baseLogItems.put("zone_id", ((AdData) zone).zoneKey);
            baseLogItems.put("campaign_id", ((AdController) ad).settings.id);
            baseLogItems.put("creative_id", ((AdController) ad).creativeId);
            baseLogItems.put("ad_media_id", ((AdController) ad).settings.adMediaId);
            json.put("baseLogItems", baseLogItems);

            // This local settings object hides the listener field of the same name inside the try
            // block.
            JSONObject settings = new JSONObject();
            settings.put("log_click_url", ((AdRequestParams) requestParams).trackingConfig.logClickUrl);
            json.put("settings", settings);

            json.put("view_completed_tracking_url", ((AdController) ad).viewCompletedTrackingUrl);
            json.put("ec", ((AdController) ad).settings.ec);
            json.put("isDefaultMute", ((AdData) zone).defaultMute);
            json.put("allowed_skip", ((AdData) zone).allowSkip);
            json.put("skippable_after_sec", ((AdData) zone).skippableAfterSec);
            json.put("force_view_seconds", ((AdController) ad).forceViewSeconds);
            result = json.toString();
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Only URLs whose host contains one of trackingHosts as a substring are requested. For
     * example, host a.b.c matches an entry b.c, while a host matching no entry returns -1 at once.
     */
    public int resolveRedirect(String url) {
        Uri analyticsComparator = Uri.parse(url);
        String urlHost = analyticsComparator.getHost();
        boolean matched = false;
        String[] trackingHosts = ((AdSettings) adSettings).trackingHosts;
        int i = 0;

        for (; i < trackingHosts.length; i++) {
            String host = trackingHosts[i];
            if (!urlHost.contains(host)) {
                continue;
            }
            matched = true;
            break;
        }

        if (!matched) {
            return -1;
        }

        // The request runs on AsyncRunner.executor, but the calling thread waits for it to finish.
        // An interrupt or execution failure also yields -1.
        Future<Integer> future = AsyncRunner.executor.submit(new HttpStatusCallable(this, url));
        try {
            return future.get().intValue();
        } catch (InterruptedException ex) {
            // FALLTHROUGH

        } catch (ExecutionException ex) {
            // FALLTHROUGH

        }
        return -1;
    }

    /**
     * QueryParams builds on the given URL text. If any step throws, the input comes back
     * unchanged.
     */
    public final String buildQuery(String logClickUrl) {

        try {
            QueryParams query = new QueryParams(logClickUrl);
            query.put("plt", DeviceInfo.osName);
            query.put("appid", DeviceInfo.packageName);
            query.put("lang", DeviceInfo.language);
            query.put("dvbrnd", DeviceInfo.getDeviceBrand());
            query.put("dvnm", DeviceInfo.getDeviceModel());
            query.putInt("dpw", DeviceInfo.screenWidth);
            query.putInt("dph", DeviceInfo.screenHeight);
            query.put("osv", DeviceInfo.getOsVersion());
            query.put("dpr", Float.toString(DeviceInfo.density));
            query.put("gaid", DeviceInfo.advertisingId);
            query.put("nws", DeviceInfo.getNetworkType());
            query.put("sdkv", "1.1.14");
            query.putInt("appv", DeviceInfo.versionCode);
            query.put("conversion_trace_mode", ((AdController) ad).settings.conversionTraceMode);
            logClickUrl = query.toString();
        } catch (Exception ex) {
            // FALLTHROUGH
        }
        return logClickUrl;
    }

    /**
     * With a null logUrl, encodedLogUrl stays null and String.format writes the text "null".
     * Because md5Hex(null) is null, key becomes "null&cd=null".
     */
    public void reportView(String logUrl, boolean completed, float time) {
        String encodedLogUrl = null;
        if (logUrl != null) {
            encodedLogUrl = buildQuery(logUrl);
            // The view token and deliverTest are appended after buildQuery, so the MD5 below
            // covers the whole URL, token included.
            encodedLogUrl = String.format("%s&vt=%s&ad_deliver_test=%s", encodedLogUrl, viewTokens.getToken(), ((AdRequestParams) requestParams).deliverTest);
        }
        String key = String.format("%s&cd=%s", encodedLogUrl, Md5Util.md5Hex(encodedLogUrl));
        PostRecord log = new PostRecord(String.valueOf(((AdController) ad).adId), ((AdData) zone).zoneId, String.valueOf(((AdController) ad).creativeId), String.valueOf(time), completed, viewTokens.getToken(), key, false, Calendar.getInstance().getTime());
        // logFinished runs only when addEntry returns true for this entry and the trackingConfig
        // limit. time is truncated, e.g. 12.7 reports 12.
        if (viewLog.addEntry(log, ((AdRequestParams) requestParams).trackingConfig.limit)) {
            AdAnalytics.logFinished((int) time, completed, 1, ((AdData) zone).zoneId);
        }
    }

    /**
     * Rebuilds the query with device parameters, appends deliverTest and the view token, then adds
     * cd, the MD5 of the encoded query, so cd covers every parameter before it.
     */
    public void openTrackingUrl(String url) {
        try {
            // On a malformed URL the original url is kept, and only the extra parameters and
            // digest are added.
            String query = buildQuery(new URL(url).getQuery());
            // Everything after the first ? is replaced, so a?x=1 becomes a? followed by the
            // rebuilt query.
            url = url.split("\\?")[0] +"?"+query;
        } catch (MalformedURLException e) {
            // Do nothing;
        }
        url = String.format("%s&ad_deliver_test=%s&vt=%s", url, ((AdRequestParams) requestParams).deliverTest, viewTokens.getToken());
        String digest = Md5Util.md5Hex(Uri.parse(url).getEncodedQuery());
        url = String.format("%s&cd=%s", url, digest);

        try {

            // Sending happens on a fresh thread so this method returns without waiting; a failure
            // to start the thread is ignored.
            new Thread(new ImpressionTrackTask(this, url)).start();
        } catch (Exception e) {
        }
    }
}
