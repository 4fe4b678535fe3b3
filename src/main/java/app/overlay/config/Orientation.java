/*
 * Screen orientation settings with codes 0 to 3; fromCode converts an integer to its constant and
 * throws ConfigParseException when no constant matches.
 */
package app.overlay.config;

import ad.core.AdErrorCode;
import app.error.ConfigParseException;

/**
 * 屏幕的方向
 */
public enum Orientation {
    /**
     * 【枚舉值0】固定为当前方向
     */
    FIX_TO_CURRENT_ORIENTATION(0),

    /**
     * 【枚舉值1】固定为横屏
     */
    FIX_TO_LANDSCAPE(1),

    /**
     * 【枚舉值2】固定为竖屏
     */
    FIX_TO_PORTRAIT(2),
    /**
     * 【枚舉值3】跟隨設備方向
     */
    FOLLOW_TO_DEVICE_ORIENTATION(3),
    ;

    public final int code;

    private Orientation(int code) {
        this.code = code;
    }

    /**
     * fromCode(3) returns FOLLOW_TO_DEVICE_ORIENTATION; fromCode(-1) throws with the
     * unknown-orientation error code and -1.
     */
    public static Orientation fromCode(int code) throws ConfigParseException {
        for (Orientation c : values()) {
            if (c.code == code) {
                return c;
            }
        }
        throw new ConfigParseException(AdErrorCode.ENUM_UNKNOWN_ORIENTATION_TYPE, code);

    }
}
