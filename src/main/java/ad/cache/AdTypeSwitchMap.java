/*
 * Maps each AdController.MediaType ordinal to a switch case number: Video to 1, HtmlVideo to 2,
 * and any other type to 0.
 */
package ad.cache;

/**
 * Switch table for {@link AdController.MediaType} ordinals.
 * 
 */
public class AdTypeSwitchMap {

	public static final int[] $SwitchMap$ad$cache$AdController$MediaType = new int[AdController.MediaType.values().length];

	static {
		// Catching NoSuchFieldError separately per constant means a missing one leaves only its
		// slot at 0.
		try {
			$SwitchMap$ad$cache$AdController$MediaType[AdController.MediaType.Video.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$ad$cache$AdController$MediaType[AdController.MediaType.HtmlVideo.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}
}
