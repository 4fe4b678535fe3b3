package app.overlay.settings;

/**
 * 空参数(占位)
 */
public class EmptyConfig {
}
