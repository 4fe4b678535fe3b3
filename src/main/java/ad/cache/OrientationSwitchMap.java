/*
 * Maps each ScreenOrientation ordinal to a switch case number: PORTRAIT to 1, LANDSCAPE to 2, USER
 * to 3, any other to 0.
 */
package ad.cache;

/**
 * Switch table for {@link ScreenOrientation} ordinals.
 * 
 */
public class OrientationSwitchMap {

	public static final int[] $SwitchMap$ad$cache$ScreenOrientation = new int[ScreenOrientation.values().length];

	static {
		// Each constant has its own catch, so a missing one skips only its own slot.
		try {
			$SwitchMap$ad$cache$ScreenOrientation[ScreenOrientation.PORTRAIT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$ad$cache$ScreenOrientation[ScreenOrientation.LANDSCAPE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$ad$cache$ScreenOrientation[ScreenOrientation.USER.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
