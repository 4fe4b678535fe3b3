/*
 * Full-screen policy options with codes 0 to 3; ENABLE and DISABLE use the same codes, 1 and 2, as
 * in FullScreenMode.
 */
package app.overlay.config;

/**
 * 全屏的策略选项
 */
public enum ExitPolicy {

    /**
     * 【枚舉值0】
     */
    CONTINUE_BEFORE_EXIT_FULL_SCREEN(0),

    /**
     * 【枚舉值1】
     */
    ENABLE(1),

    /**
     * 【枚舉值2】
     */
    DISABLE(2),

    /**
     * 【枚舉值3】
     */
    CONTINUE_PREVIOUS_PLAYING_IN_NON_FULL_SCREEN(3),
    ;

    public final int code;

    private ExitPolicy(int code) {
        this.code = code;
    }
}
