/*
 * Fixes the parcel index of each format: FullScreen is 0 and LP is 1.
 */
package ad.video.view;

import app.ad.fullboard.NativeAd;

import java.util.ArrayList;

public final class SupportedFormats extends ArrayList<NativeAd.Format> {
    public SupportedFormats() {
        add(NativeAd.Format.FullScreen);
        add(NativeAd.Format.LP);
    }
}
