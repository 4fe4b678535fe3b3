package ad.cache;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The config of one media (app) with its zones, as CrashReporter loads it from the ad server.
 */
public class CacheEntry {
    public final String appId;
    public final String token;
    /** The cache is cleared when it is older than this many days (0: 30). */
    public final int maxDuration;
    public String forceFlag;
    public final TrackingConfig config = new TrackingConfig();
    public final HashMap<String, AdData> zones = new LinkedHashMap<>();

    public CacheEntry(String appId, boolean deliverTest, JSONObject json) {
        this.appId = appId;
        token = json.optString("token");
        maxDuration = json.optInt("max_duration");
        forceFlag = json.optString("ad_deliver_test", "null");
        JSONObject settings = json.optJSONObject("settings");
        if (settings != null) {
            config.refreshSeconds = settings.optInt("refresh_seconds", config.refreshSeconds);
            config.zoneId = settings.optString("view_log_url");
            config.limit = settings.optInt("view_log_interval", config.limit);
            config.logClickUrl = settings.optString("log_click_url");
        }
        config.deliverTest = deliverTest;
        JSONArray list = json.optJSONArray("zones");
        for (int i = 0; list != null && i < list.length(); i++) {
            AdData zone = new AdData(list.optJSONObject(i));
            zones.put(zone.zoneId, zone);
        }
    }
}
