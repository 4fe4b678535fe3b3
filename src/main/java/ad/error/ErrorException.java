package ad.error;

import ad.net.ErrorCode;

/**
 * Failure of a network SDK request or of its data, with a numeric code: an HTTP status, or the
 * code of an ErrorCode.
 */
public class ErrorException extends Exception {

    public final int code;

    public ErrorException(final int code, final String message) {
        super(message);
        this.code = code;
    }

    public ErrorException(final ErrorCode errorCode) {
        this(errorCode.code, errorCode.getMessage());
    }
}
