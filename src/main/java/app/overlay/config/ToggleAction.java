/*
 * Toggle actions: PAUSE_RESUME has code 1 and TOGGLE_SOUND code 2, the same codes as ToggleEvent.
 */
package app.overlay.config;

public enum ToggleAction {
    /**
     * 【枚舉值1】暫停/恢復
     */
    PAUSE_RESUME(1),
    /**
     * 【枚舉值2】切換聲音
     */
    TOGGLE_SOUND(2);
    public final int code;

    private ToggleAction(int code) {
        this.code = code;
    }
}
