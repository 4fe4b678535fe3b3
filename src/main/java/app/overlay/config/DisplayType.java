/*
 * Element display states, ALWAYS with code 1 and ON_TAP with code 2.
 */
package app.overlay.config;

import ad.core.AdErrorCode;
import app.error.ConfigParseException;

/**
 * 設置元件展示的狀態：
 */
public enum DisplayType {
    /**
     * 【枚舉值1】一直展示
     */
    ALWAYS(1),

    /**
     * 【枚舉值2】點擊後展示
     */
    ON_TAP(2),
    ;
    public final int code;

    private DisplayType(int code) {
        this.code = code;
    }

    /**
     * Scans values(); fromCode(2) returns ON_TAP, and any other value, including 0, throws
     * ConfigParseException with the unknown element display type code.
     */
    public static DisplayType fromCode(int code) throws ConfigParseException {
        for (DisplayType c : values()) {
            if (c.code == code) {
                return c;
            }
        }
        throw new ConfigParseException(AdErrorCode.ENUM_UNKNOWN_ELEMENT_DISPLAY_TYPE, code);
    }
}
