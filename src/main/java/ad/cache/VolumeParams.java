/*
 * Event parameter map with one volume entry, whose value is also kept in the volume field.
 */
package ad.cache;

import java.util.HashMap;

public class VolumeParams extends HashMap<String, Object> {
    public final int volume;

    public VolumeParams(AdEventSource holder, int volume) {
        super();
        this.volume = volume;

        this.put("volume", this.volume);
    }
}
