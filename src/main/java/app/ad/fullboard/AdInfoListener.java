package app.ad.fullboard;

/**
 * Marker of the listener told when a native ad's information page is opened.
 */
public interface AdInfoListener {
}
