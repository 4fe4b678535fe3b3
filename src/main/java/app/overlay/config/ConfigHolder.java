package app.overlay.config;

/**
 * Per the field comments, kind 1 pairs with config and kind 2 with fullConfig.
 */
public class ConfigHolder {
    /**
     * 【可选】當前holder的類別：
     * BUTTON_PLACEMENT_CONFIG = 1,
     * CUSTOM_LAYOUT_CONFIG = 2
     */
    public ConfigKind kind;
    /**
     * 【可选】BUTTON_PLACEMENT_CONFIG 的配置
     */
    public ViewConfig config;

    /**
     * 【可选】CUSTOM_LAYOUT_CONFIG 的配置
     */
    public FullPlayerConfig fullConfig;
}
