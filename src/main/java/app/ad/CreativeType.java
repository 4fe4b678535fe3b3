/*
 * Maps integer creative codes to constants: 0, 1 and 2 give NOT_LOADED, MOVIE and IMAGE.
 */
package app.ad;

import ad.core.AdErrorCode;
import app.ad.sdk.core.error.CreativeTypeException;

public enum CreativeType {
    NOT_LOADED(0), MOVIE(1), IMAGE(2);

    public final int code;

    CreativeType(int code) {
        this.code = code;
    }

    /**
     * Scans the values in order, so fromCode(2) returns IMAGE, while an unmatched code such as 3
     * throws CreativeTypeException with ENUM_UNKNOWN_CREATIVE_TYPE and that code.
     */
    public static CreativeType fromCode(int code) throws CreativeTypeException {
        for (CreativeType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        throw new CreativeTypeException(AdErrorCode.ENUM_UNKNOWN_CREATIVE_TYPE, code);
    }
}
