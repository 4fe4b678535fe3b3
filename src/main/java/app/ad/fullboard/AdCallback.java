package app.ad.fullboard;

/**
 * Marker of the listener a native video ad reports its clicks to.
 */
public interface AdCallback {
}
