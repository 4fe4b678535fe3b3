// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.MediationAdRequest (a legacy custom
// event's request: test flag and keywords).
package com.google.android.gms.ads.mediation;

import java.util.Set;

public interface MediationAdRequest {
    boolean isTesting();

    Set<String> getKeywords();
}
