package app.overlay.layout;

import app.ad.core.model.layout.ElementConditions;
import app.ad.sdk.internal.model.layout.FriendlyObstructionType;

/**
 * An element of a custom layout: its content, position and size (design units), drawing order,
 * the conditions under which it shows, and how a measurement session treats it when it covers the
 * ad.
 */
public class Element {
    public final ElementFactory content;
    public final int x;
    public final int y;
    public final int priority;
    public final int width;
    public final int height;
    public final ElementConditions conditions;
    public final FriendlyObstructionType obstruction;

    public Element(ElementFactory content, int x, int y, int priority, int width, int height, ElementConditions conditions, FriendlyObstructionType obstruction) {
        this.content = content;
        this.x = x;
        this.y = y;
        this.priority = priority;
        this.width = width;
        this.height = height;
        this.conditions = conditions;
        this.obstruction = obstruction;
    }
}
