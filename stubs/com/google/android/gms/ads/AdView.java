// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView: a banner view whose load ends in one
// AdListener callback on the main thread (no-fill unless MobileAds.fill is set by a test).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdListener adListener;
    public AdSize adSize;
    public String adUnitId;
    public OnPaidEventListener onPaidEventListener;
    public ResponseInfo responseInfo;
    public boolean loading;
    public boolean paused;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * The library throws IllegalStateException on a second call; this stub just replaces the size.
     */
    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The library throws IllegalStateException when the ad size or ad unit ID is unset; this stub
     * loads without either.
     */
    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        loading = true;
        MobileAds.handler.post(() -> {
            if (destroyed) {
                return;
            }
            loading = false;
            boolean filled = MobileAds.fill;
            responseInfo = filled ? new ResponseInfo(null) : null;
            if (adListener != null) {
                if (filled) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(MobileAds.noFill());
                }
            }
            if (filled && onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(MobileAds.paidValue);
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        loading = false;
        adListener = null;
    }
}
