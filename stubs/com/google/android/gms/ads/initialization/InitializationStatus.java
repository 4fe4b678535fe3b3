// Stand-in for Google Mobile Ads' com.google.android.gms.ads.initialization.InitializationStatus.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    /** Adapter class name to its state; the stand-in has no mediation adapters. */
    Map<String, Object> getAdapterStatusMap();
}
