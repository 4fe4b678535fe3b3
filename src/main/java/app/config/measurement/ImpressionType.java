package app.config.measurement;

/**
 * When a measurement session counts the impression. The order follows the measurement SDK's own
 * impression types: ordinal 4 is onePixel, 5 viewable, 7 other.
 */
public enum ImpressionType {
    definedByJavaScript,
    unspecified,
    loaded,
    beginToRender,
    onePixel,
    viewable,
    audible,
    other
}
