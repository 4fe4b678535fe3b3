// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener
// (the code only names the type).
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventNativeListener {
}
