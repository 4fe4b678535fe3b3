package app.ad.fullboard;

/**
 * Marker of the listener a native video ad reports its media errors to.
 */
public interface MediaErrorListener {
}
