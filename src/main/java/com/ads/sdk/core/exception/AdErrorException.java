package com.ads.sdk.core.exception;

import ad.core.AdErrorCode;

/**
 * A failure that carries its detailed error code.
 */
public class AdErrorException extends Exception {
    public final AdErrorCode code;

    public AdErrorException(AdErrorCode code, String message) {
        super(message);
        this.code = code;
    }
}
