/*
 * Checked exception whose only state is the AdErrorType passed to its constructor.
 */
package ad.cache;

public class CacheException extends Exception {

	public final AdErrorType reason;

	// constructors
	public CacheException(AdErrorType s) {
		reason = s;
	}
}
