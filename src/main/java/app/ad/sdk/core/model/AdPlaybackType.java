package app.ad.sdk.core.model;

/**
 * START: the ad's expiry is extended once it has been shown.
 */
public enum AdPlaybackType {
    START
}
