/*
 * Builds a map of event fields for one ad playback. The zone, campaign and creative ids and the
 * media request map are read through AdPlaybackState from holder.source, and the given device
 * object is added alongside them.
 */
package ad.cache;

import java.util.HashMap;

import org.json.JSONObject;

public class AdEventParams extends HashMap<String, Object> {
    public final AdEventSource holder;
    public final JSONObject device;

    public AdEventParams(AdEventSource holder, JSONObject device) {
        this.holder = holder;
        this.device = device;

        this.put("zoneEid", AdPlaybackState.getZone(holder.source).zoneId);
        this.put("device", device);
        this.put("campaignId", AdPlaybackState.getCreative(holder.source).campaignId);
        this.put("creativeId", AdPlaybackState.getCreative(holder.source).creativeId);
        this.put("media", AdPlaybackState.getRequest(holder.source).toMap());
    }
}
