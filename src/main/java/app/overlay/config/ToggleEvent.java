/*
 * Toggle events with the same constants and codes as ToggleAction: 1 and 2.
 */
package app.overlay.config;

public enum ToggleEvent {
    /**
     * 【枚舉值1】暫停/恢復
     */
    PAUSE_RESUME(1),
    /**
     * 【枚舉值2】切換聲音
     */
    TOGGLE_SOUND(2),
    ;
    public final int code;

    private ToggleEvent(int code) {
        this.code = code;
    }
}
