/*
 * An empty marker interface with no methods, so it declares no behavior of its own.
 */
package ad.cache;

public interface AdEventMarker {
}
