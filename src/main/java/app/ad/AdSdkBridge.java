/*
 * Static wrappers around AdManager2 that report any Throwable to ErrorLogger and then rethrow it
 * unchanged, so callers still see the failure.
 */
package app.ad;

import android.content.Context;

public abstract class AdSdkBridge {


    public static void initialize(Context context, AdRequest2 request2) {
        try {
            AdManager2.initialize(context, request2);
        } catch (Throwable error) {
            ErrorLogger.logError(error);
            throw error;
        }
    }

    public static boolean isReady() {
        try {
            return AdManager2.isReady();
        } catch (Throwable error) {
            ErrorLogger.logError(error);
            throw error;
        }
    }
}
