package ad.display;

/**
 * Failure of the spot ad SDK, carrying its ErrorCode. Unchecked: callers catch it around calls
 * that declare nothing.
 */
public class AdException extends RuntimeException {
    public final ErrorCode errorCode;

    public AdException(ErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }
}
