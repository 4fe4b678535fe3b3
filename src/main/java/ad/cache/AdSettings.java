package ad.cache;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One campaign of a zone, as the media config gives it ("campaign" extra of the HTML player).
 */
public class AdSettings implements SettingsHolder, Serializable {
    public final int id;
    public final ArrayList<AdController> creatives = new ArrayList<>();
    public final String conversionTraceMode;
    public final String ctidQueryName;
    public final String amidQueryName;
    public final String adidQueryName;
    public final String cbQueryName;
    public final String hzidQueryName;
    public final String shzi;
    public final int adMediaId;
    public final String ec;
    /** A tracking request is sent only to a host that contains one of these. */
    public final String[] trackingHosts;

    /** Set from the media config when a preload prepares this campaign. */
    public String sessionZoneId;
    public int sessionLimit;

    public AdSettings(JSONObject json) {
        id = json.optInt("campaign_id");
        conversionTraceMode = json.optString("conversion_trace_mode");
        ctidQueryName = json.optString("ct_ctid_query_name");
        amidQueryName = json.optString("ct_amid_query_name");
        adidQueryName = json.optString("ct_adid_query_name");
        cbQueryName = json.optString("ct_cb_query_name");
        hzidQueryName = json.optString("ct_hzid_query_name");
        shzi = json.optString("shzi");
        adMediaId = json.optInt("ad_media_id");
        ec = json.optString("ec");
        JSONArray hosts = json.optJSONArray("tracking_hosts");
        trackingHosts = new String[hosts == null ? 0 : hosts.length()];
        for (int i = 0; i < trackingHosts.length; i++) {
            trackingHosts[i] = hosts.optString(i);
        }
        JSONArray list = json.optJSONArray("creatives");
        for (int i = 0; list != null && i < list.length(); i++) {
            creatives.add(new AdController(this, list.optJSONObject(i)));
        }
    }

    public boolean isValid() {
        return !creatives.isEmpty();
    }

    /**
     * The first creative whose media is not cached yet, or null when all are.
     */
    public AdController createController() {
        for (AdController creative : creatives) {
            if (creative != null && creative.status != AdController.Status.Cached) {
                return creative;
            }
        }
        return null;
    }

    /**
     * The first creative whose media is cached, or null.
     */
    public AdController getCreative() {
        for (AdController creative : creatives) {
            if (creative != null && creative.status == AdController.Status.Cached) {
                return creative;
            }
        }
        return null;
    }
}
