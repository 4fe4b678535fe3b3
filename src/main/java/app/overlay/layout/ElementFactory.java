/*
 * Holds the content of one custom-layout element as a type tag plus one spec field per element
 * kind, and a reader picks the field that matches type. The only factory shown, create, builds
 * MOVIE content whose one non-null spec is the movie params.
 */
package app.overlay.layout;

import app.ad.core.model.html.HtmlSpec;
import app.ad.core.model.layout.ButtonSpec;
import app.ad.core.model.layout.CarouselSpec;
import app.ad.core.model.layout.ElementType;
import app.ad.core.model.layout.GallerySpec;
import app.ad.core.model.layout.ShapeSpec;
import app.ad.core.model.layout.TextData;
import app.overlay.AdSlotKey;

/**
 * Content of a custom-layout element: its type and the one spec that type uses; the other specs
 * stay null.
 */
public class ElementFactory {
    public final ElementType type;
    public final TextData text;
    public final HtmlSpec html;
    public final AdSlotKey image;
    public final ButtonSpec button;
    public final CarouselSpec carousel;
    public final GallerySpec gallery;
    public final ShapeSpec shape;
    /**
     * Spec of a movie element. create fills it, and its config chooses which part of the movie is
     * shown.
     */
    public final ElementParams movie;

    /**
     * Stores every argument as given and does not check that the non-null spec matches type, so
     * callers must keep that pairing themselves.
     */
    public ElementFactory(ElementType type, TextData text, HtmlSpec html, AdSlotKey image, ButtonSpec button,
                          CarouselSpec carousel, GallerySpec gallery, ShapeSpec shape, ElementParams movie) {
        this.type = type;
        this.text = text;
        this.html = html;
        this.image = image;
        this.button = button;
        this.carousel = carousel;
        this.gallery = gallery;
        this.shape = shape;
        this.movie = movie;
    }

    /**
     * Content showing the movie.
     */
    public static ElementFactory create(ElementParams movie) {
        // movie is the last parameter, so the seven specs before it are passed as null.
        return new ElementFactory(ElementType.MOVIE, null, null, null, null, null, null, null, movie);
    }
}
