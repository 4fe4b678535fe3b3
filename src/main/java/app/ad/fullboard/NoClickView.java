package app.ad.fullboard;

/**
 * Marker of views that get no click listener when a native ad registers its click views.
 */
public interface NoClickView {
}
