package app.overlay.anchor;

import app.overlay.layout.Button;
import app.overlay.layout.Element;

import java.util.List;

/**
 * A custom layout: its design size, the elements drawn in it and the areas that react to taps.
 * Element and area positions are in design units and are scaled to the view's real size.
 */
public class Anchor {
    public final int width;
    public final int height;
    public final List<Element> elements;
    public final List<Button> hitAreas;

    public Anchor(int width, int height, List<Element> elements, List<Button> hitAreas) {
        this.width = width;
        this.height = height;
        this.elements = elements;
        this.hitAreas = hitAreas;
    }
}
