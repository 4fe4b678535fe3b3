package ad.core;

/**
 * Screen orientation as DeviceInfo reports it.
 */
public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
