/*
 * Checked exception for a failed ad load, carrying an error code's message or given text.
 */
package ad.error;

import ad.net.ErrorCode;

public final class AdLoadException extends Exception {

    public AdLoadException(final ErrorCode errorCode) {
        super(errorCode.getMessage());
    }

    public AdLoadException(final String desc) {
        super(desc);
    }
}
