package ad.cache;

/**
 * Constants used by the ad cache.
 * 
 */
public final class AdConstants {

	public static final Boolean enabledByDefault = false;
	/**
	 * Mirrors enabledByDefault, so both are false.
	 */
	public static final Boolean enabled = enabledByDefault;

	/** Default screen orientation mode. */
	public static final OrientationMode defaultOrientation = OrientationMode.AUTO;
}
