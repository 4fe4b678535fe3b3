package app.ad.core.model.layout;

import app.overlay.AdSlotKey;

/**
 * A shape element: a filled rounded rectangle, or a cached image when image is set.
 */
public class ShapeSpec {
    public final String color;
    public final float cornerRadius;
    public final AdSlotKey image;

    public ShapeSpec(String color, float cornerRadius, AdSlotKey image) {
        this.color = color;
        this.cornerRadius = cornerRadius;
        this.image = image;
    }
}
