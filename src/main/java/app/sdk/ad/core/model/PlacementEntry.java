package app.sdk.ad.core.model;

import app.ad.core.model.AdItem;

/**
 * An ad listed for a placement, with its state there.
 */
public class PlacementEntry {
    public final AdItem adItem;
    public final int state;

    public PlacementEntry(AdItem adItem, int state) {
        this.adItem = adItem;
        this.state = state;
    }
}
