package app.util;

import ad.core.AdError2;
import ad.core.AdErrorCode;

public class Result<T> {
    /*
    Class for returning result of an operation.

    On success:
        success = true
        error = null
        value = a value
    On failure:
        success = false
        error = an error
        value = null
     */
    // True on success.
    public boolean success;
    // null on success.
    public AdError2 error;
    // null on failure.
    public T value;

    /**
     * The constructor does not enforce the success, error and value pairing described above; the
     * factory methods keep it.
     */
    public Result(boolean success, AdError2 error, T value) {
        this.success = success;
        this.error = error;
        this.value = value;
    }

    public static <T> Result<T> ofValue(T value) {
        return new Result<>(true, null, value);
    }

    public static <T> Result<T> ofError(AdError2 adError2) {
        return new Result<>(false, adError2, null);
    }

    /**
     * Takes an error code, not a Throwable, and wraps it in a new AdError2.
     */
    public static <T> Result<T> ofThrowable(AdErrorCode errorCode) {
        return Result.ofError(new AdError2(errorCode));
    }
}
