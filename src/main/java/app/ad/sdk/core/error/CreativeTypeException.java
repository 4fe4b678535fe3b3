package app.ad.sdk.core.error;

import ad.core.AdErrorCode;

/**
 * A creative type code that no CreativeType has.
 */
public class CreativeTypeException extends Exception {
    public final AdErrorCode errorCode;
    public final int value;

    public CreativeTypeException(AdErrorCode errorCode, int value) {
        super(errorCode.name() + ": " + value);
        this.errorCode = errorCode;
        this.value = value;
    }
}
