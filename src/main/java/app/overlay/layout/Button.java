package app.overlay.layout;

import app.ad.core.model.layout.ElementConditions;
import app.overlay.defaults.ControlAction;

/**
 * A tap area of a custom layout: what a tap does, where the area lies (design units), which
 * area wins where two overlap (the higher priority), when it is active, and the URL an OPEN_URL
 * area opens.
 */
public class Button {
    public final ControlAction type;
    public final int x;
    public final int y;
    public final int priority;
    public final int width;
    public final int height;
    public final ElementConditions conditions;
    public final String url;

    public Button(ControlAction type, int x, int y, int priority, int width, int height, ElementConditions conditions, String url) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.priority = priority;
        this.width = width;
        this.height = height;
        this.conditions = conditions;
        this.url = url;
    }
}
