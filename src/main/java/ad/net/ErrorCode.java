package ad.net;

/**
 * Errors of the network SDK's requests, each with its code and message.
 */
public enum ErrorCode {
    ERR_UNEXPECTED(600, "Unexpected error."),
    ERR_FAILED_TO_PARSE(601, "Failed to parse response."),
    INVALID_AD_DATA(602, "Invalid ad data."),
    ERR_HTTP_REQUEST(603, "Failed to http request."),
    NETWORK_IS_NOT_ACTIVE(604, "Network is not active."),
    SUCCESS(200, "Success.");

    public final int code;
    public final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
