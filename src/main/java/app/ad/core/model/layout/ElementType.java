package app.ad.core.model.layout;

/**
 * Kind of one element of a custom layout.
 */
public enum ElementType {
    MOVIE,
    TEXT,
    WEB,
    IMAGE,
    BUTTON,
    CAROUSEL,
    GALLERY,
    SHAPE
}
