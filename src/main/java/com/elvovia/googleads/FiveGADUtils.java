package com.elvovia.googleads;

import android.app.Activity;
import android.content.Context;

import app.ad.AdEventListener;
import app.ad.AdSdkBridge;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;

/**
 * What the Five adapters share: the init answer, the checks before a load and the mapping of Five
 * error codes to Google Mobile Ads error codes.
 */
public class FiveGADUtils {
    public static final String DOMAIN = "com.elvovia.googleads";

    /**
     * The app initializes the Five SDK itself; an adapter only reports whether that has happened.
     */
    public static void initialize(InitializationCompleteCallback initializationCompleteCallback) {
        if (AdSdkBridge.isReady()) {
            initializationCompleteCallback.onInitializationSucceeded();
        } else {
            initializationCompleteCallback.onInitializationFailed("Five SDK is not initialized.");
        }
    }

    /**
     * Null when a load may start; otherwise the error to answer it with. Full-screen ads need an
     * Activity.
     */
    public static AdError checkRequest(Context context, String slotId, boolean needsActivity) {
        if (!AdSdkBridge.isReady()) {
            return new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Five SDK is not initialized.", DOMAIN);
        }
        if (slotId == null || slotId.length() == 0) {
            return new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Five slot id is not set.", DOMAIN);
        }
        if (needsActivity && !(context instanceof Activity)) {
            return new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Five ad needs an Activity context.", DOMAIN);
        }
        return null;
    }

    public static int toErrorCode(AdEventListener.ErrorCode code) {
        switch (code) {
            case NETWORK_ERROR:
                return AdRequest.ERROR_CODE_NETWORK_ERROR;
            case NO_CACHED_AD:
            case NO_FILL:
            case SUPPRESSED:
            case CONTENT_UNAVAILABLE:
                return AdRequest.ERROR_CODE_NO_FILL;
            case BAD_APP_ID:
            case BAD_SLOT_ID:
            case INVALID_STATE:
            case UNSUPPORTED_OS_VERSION:
                return AdRequest.ERROR_CODE_INVALID_REQUEST;
            default:
                return AdRequest.ERROR_CODE_INTERNAL_ERROR;
        }
    }

    public static AdError toAdError(AdEventListener.ErrorCode code) {
        return new AdError(toErrorCode(code), "Five ad error: " + code.name(), DOMAIN);
    }
}
