package app.ad.sdk.core.model;

/**
 * UNTIL_IMPRESSION: the ad is removed once it has been shown.
 */
public enum AdTimingType {
    UNTIL_IMPRESSION
}
