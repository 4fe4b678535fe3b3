package app.overlay.defaults;

/**
 * 空类型
 */
public class NullConfig {
}
