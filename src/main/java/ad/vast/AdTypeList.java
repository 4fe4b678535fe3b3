/*
 * Pre-filled with VAST and MRAID; VastAd uses it as its supported set.
 */
package ad.vast;

import java.util.ArrayList;

public final class AdTypeList extends ArrayList<VastAd.AdType> {

    public AdTypeList() {
        add(VastAd.AdType.VAST);
        add(VastAd.AdType.MRAID);
    }
}
