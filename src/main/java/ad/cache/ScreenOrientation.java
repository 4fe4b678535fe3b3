package ad.cache;

/**
 * Screen orientation values.
 * 
 */
public enum ScreenOrientation {
	/** Vertical orientation. */
	PORTRAIT,
	/** Horizontal orientation. */
	LANDSCAPE,
	/**
	 * Ordinal 2; OrientationSwitchMap gives it case 3.
	 */
	USER;
}
