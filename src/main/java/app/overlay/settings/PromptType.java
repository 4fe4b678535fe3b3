/*
 * Prompt styles with codes 0 to 3, from no prompt to staying on the last frame; there is no lookup
 * method.
 */
package app.overlay.settings;

public enum PromptType {
    /**
     * 不展示提醒
     */
    NONE(0),
    /**
     * 操作系统弹窗提醒
     */
    OS_PROMPT(1),
    /**
     * HTML弹窗提醒
     */
    HTML_PROMPT(2),
    /**
     * 停留在最后一帧
     */
    LAST_FRAME(3);

    public final int code;

    private PromptType(int code) {
        this.code = code;
    }
}
