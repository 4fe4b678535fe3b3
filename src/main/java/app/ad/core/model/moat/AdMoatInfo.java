package app.ad.core.model.moat;

import app.ad.sdk.core.model.moat.MoatConfig;
import com.ads.sdk.core.config.verification.ImpressionConfig;

/**
 * Moat part of an ad; config is null when the ad is not tracked.
 */
public class AdMoatInfo {
    public final MoatConfig config;
    /**
     * Verification (measurement session) settings of the ad; null when it has none.
     */
    public ImpressionConfig impressionConfig;

    public AdMoatInfo(MoatConfig config) {
        this.config = config;
    }
}
