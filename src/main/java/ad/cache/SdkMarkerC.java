/*
 * Public interface with no members, so implementing it requires nothing.
 */
package ad.cache;

public interface SdkMarkerC {
}
