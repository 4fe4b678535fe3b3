/*
 * Corner badge positions: NONE is code 0 and the four corners are 1 to 4, the same codes as the
 * first five Position constants.
 */
package app.overlay.defaults;

import ad.core.AdErrorCode;
import app.error.ConfigParseException;

/**
 * 待展示的角标位置
 */
public enum CornerPosition {
    /**
     * <b>枚舉值：0</b> - 不展示
     */
    NONE(0),
    /**
     * <b>枚舉值：1</b> - 左上角
     */
    TOP_LEFT(1),
    /**
     * <b>枚舉值：2</b> - 右上角
     */
    TOP_RIGHT(2),
    /**
     * <b>枚舉值：3</b> - 左下角
     */
    BOTTOM_LEFT(3),
    /**
     * <b>枚舉值：4</b> - 右下角
     */
    BOTTOM_RIGHT(4),
    ;
    public final int code;

    private CornerPosition(int code) {
        this.code = code;
    }

    /**
     * Scans values() for a matching code; fromCode(4) gives BOTTOM_RIGHT, and 5 or above throws
     * ConfigParseException with the unknown-position error code.
     */
    public static CornerPosition fromCode(int code) throws ConfigParseException {
        for (CornerPosition c : values()) {
            if (c.code == code) {
                return c;
            }
        }
        throw new ConfigParseException(AdErrorCode.ENUM_UNKNOWN_POSITION, code);
    }
}
