/*
 * Replay modes with codes 0 to 2, held by ReplayConfig.mode; there is no lookup from code to
 * constant.
 */
package app.overlay.settings;

public enum ReplayMode {
    /**
     * <b>枚举值为0</b>. 不显示重播按钮
     */
    NONE(0),
    /**
     * <b>枚举值为1</b>.
     */
    REPLAY_WITH_BEACON(1),
    /**
     * <b>枚举值为2</b>.
     */
    REPLAY_WITHOUT_BEACON(2),
    ;
    public final int code;

    private ReplayMode(int code) {
        this.code = code;
    }
}
