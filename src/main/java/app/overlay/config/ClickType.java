/*
 * Actions for a click on the video, with codes 0 to 3; fromCode maps an integer to its constant or
 * throws ConfigParseException.
 */
package app.overlay.config;

import ad.core.AdErrorCode;
import app.error.ConfigParseException;

/**
 * 點擊視頻的操作類型
 */
public enum ClickType {
    /**
     * 【枚舉值0】無操作
     */
    NONE(0),
    /**
     * 【枚舉值1】暫停/恢復
     */
    PAUSE_RESUME(1),
    /**
     * 【枚舉值2】跳轉
     */
    REDIRECT(2),
    /**
     * 【枚舉值3】展示元件
     */
    DISPLAY_ELEMENTS(3),

    ;

    public final int code;

    private ClickType(int code) {
        this.code = code;
    }

    /**
     * Scans values() in order; fromCode(1) returns PAUSE_RESUME, and 4 throws with the unknown
     * video click type error code and 4.
     */
    public static ClickType fromCode(int code) throws ConfigParseException {
        for (ClickType c : values()) {
            if (c.code == code) {
                return c;
            }
        }
        throw new ConfigParseException(AdErrorCode.ENUM_UNKNOWN_VIDEO_CLICK_TYPE, code);
    }
}
