/*
 * Result for operations without a value: value is always null; success carries a null error,
 * failure an AdError2.
 */
package app.util;

import ad.core.AdError2;
import ad.core.AdErrorCode;

// Like Result, but with no value.
public class VoidResult extends Result<Void> {
    public VoidResult(boolean success, AdError2 error) {
        super(success, error, null);
    }

    public static VoidResult success() {
        return new VoidResult(true, null);
    }

    public static VoidResult error(AdError2 error) {
        return new VoidResult(false, error);
    }

    /**
     * Wraps the bare error code in a new AdError2 first.
     */
    public static VoidResult throwable(AdErrorCode errorCode) {
        return VoidResult.error(new AdError2(errorCode));
    }
}
