/*
 * Keeps the first VAST error code reported for one ad. Later reports are only logged at debug
 * level, so the earliest failure wins.
 */
package ad.vast;

import ad.cache.SdkUtils;

public class ErrorTracker {

    public VastErrorCode errorCode = VastErrorCode.NONE;

    public void reportError(VastErrorCode errorCode) {
        if (this.errorCode == VastErrorCode.NONE) {
            this.errorCode = errorCode;
            SdkUtils.logError("VAST Error Code: " + errorCode.code);
        } else {
            SdkUtils.logDebug("Already set VAST Error Code.");
        }
    }
}
