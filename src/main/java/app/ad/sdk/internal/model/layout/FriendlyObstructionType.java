package app.ad.sdk.internal.model.layout;

/**
 * Why a view over the ad does not count against its visibility; BaseAdView2 maps the declaration
 * order onto the measurement purposes.
 */
public enum FriendlyObstructionType {
    NOT_VISIBLE,
    OTHER,
    VIDEO_CONTROLS,
    CLOSE_AD
}
