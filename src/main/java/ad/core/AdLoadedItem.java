package ad.core;

import ad.config.AdConfig;

/**
 * A candidate ad for a slot: the ad, how many more times it may be shown there, how far its
 * resources are downloaded and the time (ms) from which it may play.
 */
public class AdLoadedItem {
    public final AdConfig ad;
    public final int remainingCount;
    public final LoadLevel loadLevel;
    public final long availableFrom;

    public AdLoadedItem(AdConfig ad, int remainingCount, LoadLevel loadLevel, long availableFrom) {
        this.ad = ad;
        this.remainingCount = remainingCount;
        this.loadLevel = loadLevel;
        this.availableFrom = availableFrom;
    }
}
