/*
 * Interactive action kinds with fixed integer codes 1, 2, 3 and 5; no constant has code 4.
 */
package app.overlay.config;

public enum ActionKind {
    /**
     * 【枚舉值1】引導跳轉
     */
    CALL_TO_ACTION(1),
    /**
     * 【枚舉值2】退出全屏
     */
    EXIT_FULL_SCREEN(2),
    /**
     * 【枚舉值3】重播
     */
    REPLAY(3),
    /**
     * 【枚舉值5】自定義佈局，配置見 {@link ActionSettings}
     */
    CUSTOM_LAYOUT(5),
    ;
    public final int code;

    private ActionKind(int code) {
        this.code = code;
    }
}
