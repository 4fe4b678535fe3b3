package app.error;

import ad.core.AdErrorCode;

/**
 * Thrown while reading a config when a coded value has no matching constant; carries the error
 * code that names the field and the code that was read.
 */
public class ConfigParseException extends Exception {
    public final AdErrorCode errorCode;
    public final int value;

    public ConfigParseException(AdErrorCode errorCode, int value) {
        super(errorCode.name() + ": " + value);
        this.errorCode = errorCode;
        this.value = value;
    }
}
