package app.ad.sdk.core.event.playback;

import ad.config.AdConfig;

import java.util.List;

/**
 * Hands a new ad list to the image download queue, on its handler.
 */
public class PostBatch implements Runnable {
    public final Poster poster;
    public final List<AdConfig> ads;

    public PostBatch(Poster poster, List<AdConfig> ads) {
        this.poster = poster;
        this.ads = ads;
    }

    @Override
    public void run() {
        poster.add(ads);
    }
}
