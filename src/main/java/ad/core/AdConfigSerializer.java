/*
 * Turns ad scheduling state into one compact JSON string: each ad's next playable timestamp,
 * placement states grouped by key, and the media configuration. serialize walks both maps in their
 * iteration order and writes short keys for each ad's id, version and creative id. Placement lists
 * are nested under their key. A JSONException anywhere is returned as an error Result rather than
 * thrown.
 */
package ad.core;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.media.MediaConfig;
import app.ad.core.model.AdItem;
import app.sdk.ad.core.model.ConfigEvent;
import app.sdk.ad.core.model.PlacementEntry;
import app.util.Result;

public class AdConfigSerializer {
    public final Map<AdItem, Long> nextPlayableTimes;
    public final Map<String, List<PlacementEntry>> placements;
    public final MediaConfig mediaConfig;

    public AdConfigSerializer(Map<AdItem, Long> nextPlayableTimes, Map<String, List<PlacementEntry>> placements, MediaConfig mediaConfig) {
        this.nextPlayableTimes = nextPlayableTimes;
        this.placements = placements;
        this.mediaConfig = mediaConfig;
    }

    public Result<String> serialize() {
        try {
            JSONArray sCC = new JSONArray();
            for (Map.Entry<AdItem, Long> entry : nextPlayableTimes.entrySet()) {
                AdItem adTitle = entry.getKey();
                Long nextPlayable = entry.getValue();
                JSONObject sAN = new JSONObject();
                sAN.put("a", adTitle.adId);
                sAN.put("av", adTitle.adVersion);
                sAN.put("c", adTitle.creativeId);
                // Each timestamp record is tagged in "t" with the SET_NEXT_PLAYABLE_TIMESTAMP_MS
                // event code. Placement records below carry their state in "s" instead.
                sAN.put("t", ConfigEvent.Kind.SET_NEXT_PLAYABLE_TIMESTAMP_MS.code);
                sAN.put("npt", nextPlayable);
                sCC.put(sAN);
            }
            JSONArray AL = new JSONArray();
            for (Map.Entry<String, List<PlacementEntry>> entry : placements.entrySet()) {
                String adKey = entry.getKey();
                List<PlacementEntry> entries = entry.getValue();
                JSONObject sAI = new JSONObject();
                sAI.put("i", adKey);
                JSONArray sSS = new JSONArray();
                // An empty entry list still writes its key object, with "s" as an empty array.
                for (PlacementEntry placementEntry : entries) {
                    JSONObject sAN = new JSONObject();
                    sAN.put("a", placementEntry.adItem.adId);
                    sAN.put("av", placementEntry.adItem.adVersion);
                    sAN.put("c", placementEntry.adItem.creativeId);
                    sAN.put("s", placementEntry.state);
                    sSS.put(sAN);
                }
                sAI.put("s", sSS);
                AL.put(sAI);
            }
            JSONObject all = new JSONObject();
            all.put("cc", sCC);
            all.put("ss", AL);
            // The media config is stored as a JSON string and reparsed so it nests as an object. A
            // malformed string throws JSONException, and the whole call then returns the error.
            all.put("mcfg", new JSONObject(mediaConfig.jsonString));
            // Result shape:
            // {"cc":[{"a","av","c","t","npt"}...],"ss":[{"i":key,"s":[{"a","av","c","s"}...]}...],"mcfg":{...}}.
            return Result.ofValue(all.toString());
        } catch (JSONException e) {
            return Result.ofError(new AdError2(AdErrorCode.AD_CONFIG_SERIALIZE_EXCEPTION, "failed to serialize AdConfig", e));
        }
    }
}
