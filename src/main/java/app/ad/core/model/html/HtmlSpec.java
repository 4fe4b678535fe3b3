package app.ad.core.model.html;

import app.overlay.AdSlotKey;

import java.util.List;

/**
 * An HTML element: its markup, the width its viewport is laid out at, and the cached resources
 * the markup names as {{resource:id}}.
 */
public class HtmlSpec {
    public final int width;
    public final String markup;
    public final List<AdSlotKey> resources;

    public HtmlSpec(int width, String markup, List<AdSlotKey> resources) {
        this.width = width;
        this.markup = markup;
        this.resources = resources;
    }
}
