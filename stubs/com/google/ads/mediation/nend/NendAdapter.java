// Stand-in for the Google Mobile Ads nend mediation adapter (com.google.ads.mediation.nend.NendAdapter):
// the code only names the class for its network extras and the interstitial type enum a_2.
package com.google.ads.mediation.nend;

import com.google.android.gms.ads.mediation.MediationAdapter;

public class NendAdapter implements MediationAdapter {

    /** Interstitial type, passed in the network extras under "key_interstitial_type". */
    public enum a_2 {
        TYPE_VIDEO
    }

    public NendAdapter() {
    }
}
