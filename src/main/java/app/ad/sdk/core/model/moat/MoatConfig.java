/*
 * Holds one Moat tracking setup: the tracker id, the metadata pairs and the trigger that decides
 * when tracking starts.
 */
package app.ad.sdk.core.model.moat;

import java.util.List;

public class MoatConfig {
    public final String trackerId;
    public final List<MoatKeyValue> keyValues;
    public final MoatTrigger trigger;

    public MoatConfig(String trackerId, List<MoatKeyValue> keyValues, MoatTrigger trigger) {
        this.trackerId = trackerId;
        this.keyValues = keyValues;
        this.trigger = trigger;
    }
}
