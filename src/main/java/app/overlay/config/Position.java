package app.overlay.config;

import ad.core.AdErrorCode;
import app.error.ConfigParseException;

/**
 * 定位枚舉值
 */
public enum Position {
/**
 * 0 - 不展示
 * 1 - 左上角	            TOP_LEFT
 * 2 - 右上角	            TOP_RIGHT
 * 3 - 左下角	            BOTTOM_LEFT
 * 4 - 右下角	            BOTTOM_RIGHT
 * 5 - 上居中	            TOP_CENTER
 * 6 - 左居中	            MIDDLE_LEFT
 * 7 - 正中间	            MIDDLE_CENTER
 * 8 - 右居中	            MIDDLE_RIGHT
 * 9 - 底部中间	            BOTTOM_CENTER
 */

    /**
     * 【枚舉值0】
     */
    NONE(0),
    /**
     * 【枚舉值1】
     */
    TOP_LEFT(1),
    /**
     * 【枚舉值2】
     */
    TOP_RIGHT(2),
    /**
     * 【枚舉值3】
     */
    BOTTOM_LEFT(3),
    /**
     * 【枚舉值4】
     */
    BOTTOM_RIGHT(4),

    /**
     * 【枚舉值5】
     */
    TOP_CENTER(5),
    /**
     * 【枚舉值6】
     */
    MIDDLE_LEFT(6),
    /**
     * 【枚舉值7】
     */
    MIDDLE_CENTER(7),
    /**
     * 【枚舉值8】
     */
    MIDDLE_RIGHT(8),
    /**
     * 【枚舉值9】
     */
    BOTTOM_CENTER(9),
    ;

    public final int code;

    private Position(int code) {
        this.code = code;
    }

    /**
     * Accepts 0 to 9, and NONE (0) is a normal result, not an error. Codes equal ordinals, for
     * example MIDDLE_CENTER has ordinal and code 7; any other code throws ConfigParseException.
     */
    public static Position fromCode(int code) throws ConfigParseException {
        for (Position c : values()) {
            if (c.code == code) {
                return c;
            }
        }
        throw new ConfigParseException(AdErrorCode.ENUM_UNKNOWN_ELEMENT_POSITION, code);
    }
}
