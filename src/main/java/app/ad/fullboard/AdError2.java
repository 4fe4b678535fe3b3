package app.ad.fullboard;

/**
 * Errors of a banner ad load.
 */
public class AdError2 {

    public enum AdErrorCode {
        FAILED_AD_REQUEST,
        AD_SIZE_TOO_LARGE,
        INVALID_RESPONSE_TYPE
    }
}
