/*
 * Actions for a click, with codes 0 to 3, the same codes as ClickType; fromCode maps an integer to
 * its constant or throws ConfigParseException.
 */
package app.overlay.config;

import ad.core.AdErrorCode;
import app.error.ConfigParseException;

/**
 * 點擊的操作類型
 */
public enum ClickAction {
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

    private ClickAction(int code) {
        this.code = code;
    }

    /**
     * Scans values() in order; fromCode(3) returns DISPLAY_ELEMENTS, and 4 throws with the
     * blank-space click error code, not ClickType's.
     */
    public static ClickAction fromCode(int code) throws ConfigParseException {
        for (ClickAction c : values()) {
            if (c.code == code) {
                return c;
            }
        }
        throw new ConfigParseException(AdErrorCode.ENUM_UNKNOWN_BLANK_SPACE_CLICK_TYPE, code);
    }
}
