package ad.core;

/**
 * Marker interface.
 */

public interface AdMarker {
}
