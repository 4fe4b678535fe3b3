package app.ad.core.model.layout;

import app.overlay.AdSlotKey;

import java.util.List;

/**
 * Images shown one after another, each for delay ms; with loop the first follows the last.
 */
public class CarouselSpec {
    public final List<AdSlotKey> images;
    public final boolean loop;
    public final long delay;

    public CarouselSpec(List<AdSlotKey> images, boolean loop, long delay) {
        this.images = images;
        this.loop = loop;
        this.delay = delay;
    }
}
