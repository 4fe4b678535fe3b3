package app.ad.sdk.core.model;

/**
 * A tri-state setting; UNSPECIFIED leaves the decision to the next source.
 */
public enum MoatSettingValue {
    UNSPECIFIED,
    ENABLED,
    DISABLED
}
