package app.ad.core.parser;

import ad.core.AdErrorCode;

/**
 * The ad server's answer is valid JSON but holds a value the SDK does not know.
 */
public class ResponseParseException extends Exception {
    public final AdErrorCode errorCode;

    public ResponseParseException(AdErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
