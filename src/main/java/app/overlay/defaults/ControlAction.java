package app.overlay.defaults;

public enum ControlAction {
    /**
     * 不做任何处理
     */
    NONE(0),
    /**
     * 暂停/播放
     */
    PAUSE_RESUME(1),
    /**
     * 跳转
     */
    REDIRECT(2),
    /**
     * 全屏播放
     */
    PLAY_IN_FULLSCREEN(3),
    /**
     * 靜音/解靜
     */
    TOGGLE_SOUND(4),
    REPLAY(5),
    CLOSE(6),
    OPEN_URL(7),


    ;
    /**
     * Codes 0 to 7; TOGGLE_SOUND here is 4, unlike ToggleAction's 2.
     */
    public final int code;

    private ControlAction(int code) {
        this.code = code;
    }
}
