// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.UnifiedNativeAdMapper: a loaded native ad
// as GMA shows it (here only its media view and who records clicks and impressions).
package com.google.android.gms.ads.mediation;

import android.view.View;

public class UnifiedNativeAdMapper {
    public View mediaView;
    public boolean overrideClickHandling;
    public boolean overrideImpressionRecording;

    public void setMediaView(View view) {
        mediaView = view;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setOverrideClickHandling(boolean override) {
        overrideClickHandling = override;
    }

    public boolean getOverrideClickHandling() {
        return overrideClickHandling;
    }

    public void setOverrideImpressionRecording(boolean override) {
        overrideImpressionRecording = override;
    }
}
