/*
 * Bundles one zone with its media's tracking settings, ids and token, and turns the media part
 * into a string-keyed map.
 */
package ad.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The media side of one shown ad ("media" extra of the player activities).
 */
public class AdRequestParams implements AdRequest, Serializable {
    public final AdData zone;
    public final TrackingConfig trackingConfig;
    public final String appId;
    public final String token;
    public final boolean deliverTest;

    public AdRequestParams(AdData zone, TrackingConfig trackingConfig, String appId, String token) {
        this.zone = zone;
        this.trackingConfig = trackingConfig;
        this.appId = appId;
        this.token = token;
        // The flag is copied once, so later changes to trackingConfig.deliverTest are not seen
        // here.
        this.deliverTest = trackingConfig.deliverTest;
    }

    /**
     * Builds a new map on each call; zone and trackingConfig are left out.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mediaEid", appId);
        map.put("token", token);
        map.put("deliverTest", deliverTest);
        return map;
    }
}
