package app.ad.sdk.core.event.display;

import ad.config.AdConfig;

import java.util.List;

/**
 * Hands a new ad list to the movie download queue, on its handler.
 */
public class BoxSourceTask implements Runnable {
    public final BoxSource source;
    public final List<AdConfig> ads;

    public BoxSourceTask(BoxSource source, List<AdConfig> ads) {
        this.source = source;
        this.ads = ads;
    }

    @Override
    public void run() {
        source.add(ads);
    }
}
