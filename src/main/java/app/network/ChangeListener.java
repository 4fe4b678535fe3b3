package app.network;

/**
 * Marker for objects registered with {@link Debouncer}.
 */

public interface ChangeListener {
}
