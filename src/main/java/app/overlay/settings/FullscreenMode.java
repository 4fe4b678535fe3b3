/*
 * View full-screen modes with codes 0 and 1; ViewSettings.mode defaults to code 0.
 */
package app.overlay.settings;

public enum FullscreenMode {
    /**
     * <b>枚举值为0</b>.
     */
    FIVE_DEFAULT_MODE(0),
    /**
     * <b>枚举值为1</b>.
     */
    OM_COMPATIBLE_MODE(1),
    ;

    public final int code;

    private FullscreenMode(int code) {
        this.code = code;
    }
}
