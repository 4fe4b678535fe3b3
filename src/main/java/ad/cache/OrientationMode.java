package ad.cache;

/**
 * Enumeration for possible screen orientation.
 * 
 */
public enum OrientationMode {
	/** Automatically rotate the screen when a device is rotated. */
	AUTO, /** Keep the screen in portrait mode. */
	PORTRAIT, /** Keep the screen in landscape mode. */
	/**
	 * Declaration order fixes the ordinals: AUTO 0, PORTRAIT 1, LANDSCAPE 2.
	 */
	LANDSCAPE;
}
