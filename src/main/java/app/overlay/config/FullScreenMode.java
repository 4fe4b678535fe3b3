/*
 * Switch modes for full screen, with codes 0 to 2; VisibilityConfig.mode holds one. There is no
 * lookup method.
 */
package app.overlay.config;

/**
 * 切換的模式
 */
public enum FullScreenMode {

    /**
     * 【枚舉值0】
     */
    CONTINUE_BEFORE_ENTER_FULL_SCREEN(0),

    /**
     * 【枚舉值1】
     */
    ENABLE(1),

    /**
     * 【枚舉值2】
     */
    DISABLE(2),
    ;
    public final int code;

    private FullScreenMode(int code) {
        this.code = code;
    }
}
