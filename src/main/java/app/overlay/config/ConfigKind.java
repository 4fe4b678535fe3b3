/*
 * Kind tag for a config holder: code 1 is button placement config, and code 2 is custom layout
 * config.
 */
package app.overlay.config;

public enum ConfigKind {
    /**
     * BUTTON_PLACEMENT_CONFIG-1
     * 元件配置
     */
    BUTTON_PLACEMENT_CONFIG(1),

    /**
     * CUSTOM_LAYOUT_CONFIG-2
     * 自定义布局配置
     */
    CUSTOM_LAYOUT_CONFIG(2),


    ;
    public final int code;

    private ConfigKind(int code) {
        this.code = code;
    }
}
