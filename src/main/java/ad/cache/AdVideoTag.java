/*
 * Declares no members, so implementing it adds no methods.
 */
package ad.cache;

public interface AdVideoTag {}
