/*
 * Button visibility modes with codes 0 to 3; fromCode turns a config integer into a constant and
 * rejects any other value with a ConfigParseException.
 */
package app.overlay.defaults;

import ad.core.AdErrorCode;
import app.error.ConfigParseException;

/**
 * <pre>
 *     none(0): 不显示
 *     allTime(1): 一直显示
 *     afterViewThrough(2): 觀轉後顯示
 *     beforeViewThrough(3): 觀轉前顯示
 * </pre>
 */

public enum ButtonShowType {
    /**
     * 【枚舉值0】不显示
     */
    NONE(0),
    /**
     * 【枚舉值1】一直显示
     */
    ALL_TIME(1),
    /**
     * 【枚舉值2】观转后显示
     */
    AFTER_VIEW_THROUGH(2),
    /**
     * 【枚舉值3】觀轉前顯示
     */
    BEFORE_VIEW_THROUGH(3),
    ;

    public final int code;

    private ButtonShowType(int code) {
        this.code = code;
    }

    /**
     * Linear scan of values(); fromCode(2) returns AFTER_VIEW_THROUGH, while fromCode(4) throws
     * with the unknown show-button-type error code and 4.
     */
    public static ButtonShowType fromCode(int code) throws ConfigParseException {
        for (ButtonShowType c : values()) {
            if (c.code == code) {
                return c;
            }
        }
        throw new ConfigParseException(AdErrorCode.ENUM_UNKNOWN_SHOW_BUTTON_TYPE, code);
    }
}
