/*
 * Callback contract for reporting a load result code and a later close event.
 */
package app.ad.loader.callback;

import app.ad.fullboard.AdError2;

public interface AdCallback {
    void onResult(AdError2.AdErrorCode code);
    void onClose();
}
