// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds. There is no ad server behind it:
// every banner and interstitial load answers no-fill, unless a test sets fill (and the paid value it reports).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {

    /** Set by a test: loads then fill instead of answering no-fill. */
    public static boolean fill;
    /** Set by a test: the value a filled ad reports in its paid event. */
    public static AdValue paidValue = new AdValue(0, 0, "USD");

    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        handler.post(() -> listener.onInitializationComplete(new InitializationStatus() {
            @Override
            public Map<String, Object> getAdapterStatusMap() {
                return Collections.emptyMap();
            }
        }));
    }

    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
