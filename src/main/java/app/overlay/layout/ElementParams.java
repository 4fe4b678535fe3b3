package app.overlay.layout;

import app.ad.sdk.internal.model.layout.Viewport;

/**
 * The movie element of a custom layout; config is the part of the movie shown in it, null for
 * the whole movie.
 */
public class ElementParams {
    public final Viewport config;

    public ElementParams(Viewport config) {
        this.config = config;
    }
}
