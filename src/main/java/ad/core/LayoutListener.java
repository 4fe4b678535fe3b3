package ad.core;

/**
 * Marker of an overlay layer laid over the ad view.
 */
public interface LayoutListener {
}
