package ad.cache;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One zone of a media, as the media config gives it ("zone" extra of the player activities).
 */
public class AdData implements AdZone, Serializable {
    /** The public zone id ("zoneEid") the host asks with. */
    public final String zoneId;
    /** The same value as zoneId. */
    public final String adId;
    /** The zone id sent in the logs ("zone_id"). */
    public final String zoneKey;
    public final boolean defaultMute;
    public final boolean allowSkip;
    public final int skippableAfterSec;
    public final ArrayList<AdSettings> settingsList = new ArrayList<>();

    public AdData(JSONObject json) {
        zoneId = json.optString("zone_eid");
        adId = zoneId;
        zoneKey = json.optString("zone_id");
        defaultMute = json.optBoolean("default_mute");
        allowSkip = json.optBoolean("allowed_skip");
        skippableAfterSec = json.optInt("skippable_after_sec");
        JSONArray list = json.optJSONArray("campaigns");
        for (int i = 0; list != null && i < list.length(); i++) {
            settingsList.add(new AdSettings(list.optJSONObject(i)));
        }
    }

    public Iterable<AdSettings> getSettings() {
        return settingsList;
    }

    public Iterable<AdSettings> getCampaigns() {
        return settingsList;
    }

    /**
     * The campaign to show now: the first valid one with a cached creative, or null.
     */
    public AdSettings getCampaign() {
        for (AdSettings campaign : settingsList) {
            if (campaign != null && campaign.isValid() && campaign.getCreative() != null) {
                return campaign;
            }
        }
        return null;
    }
}
