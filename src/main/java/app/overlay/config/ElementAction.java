/*
 * Actions an interactive item can trigger, with codes 1 to 3; here EXIT_FULL_SCREEN is 1, while in
 * ActionKind it is 2.
 */
package app.overlay.config;

/**
 * 互动项，动作枚举值
 */
public enum ElementAction {
    /**
     * 【枚舉值1】退出全屏
     */
    EXIT_FULL_SCREEN(1),
    /**
     * 【枚舉值2】跳轉
     */
    REDIRECT(2),
    /**
     * 【枚舉值3】重播
     */
    REPLAY(3),
    ;

    public final int code;

    private ElementAction(int code) {
        this.code = code;
    }
}
