package app.ad.core.model.layout;

import app.overlay.AdSlotKey;

import java.util.List;

/**
 * Images side by side in a horizontal scroller; backgroundColor may be null.
 */
public class GallerySpec {
    public final String backgroundColor;
    public final List<AdSlotKey> images;

    public GallerySpec(String backgroundColor, List<AdSlotKey> images) {
        this.backgroundColor = backgroundColor;
        this.images = images;
    }
}
