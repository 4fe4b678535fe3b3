/*
 * Holder that bundles ad configurations, placement entries grouped by string key, media settings
 * and config events. The constructor keeps each argument reference as given.
 */
package ad.core;

import java.util.List;
import java.util.Map;

import ads.media.MediaConfig;
import app.sdk.ad.core.model.ConfigEvent;
import app.sdk.ad.core.model.PlacementEntry;

public class AdConfig {
    /**
     * Fully qualified because this class's own simple name is also AdConfig.
     */
    public final List<ad.config.AdConfig> ads;
    public final Map<String, List<PlacementEntry>> adsByKey;
    public final MediaConfig media;
    public final List<ConfigEvent> extras;

    public AdConfig(List<ad.config.AdConfig> ads, Map<String, List<PlacementEntry>> adsByKey, MediaConfig media, List<ConfigEvent> extras) {
        this.ads = ads;
        this.adsByKey = adsByKey;
        this.media = media;
        this.extras = extras;
    }
}
