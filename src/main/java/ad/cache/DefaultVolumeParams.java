/*
 * Event parameter map with the single entry volume set to 1.
 */
package ad.cache;

import java.util.HashMap;

public class DefaultVolumeParams extends HashMap<String, Object> {
    public DefaultVolumeParams(AdEventSource holder) {
        super();
        this.put("volume", 1);
    }
}
