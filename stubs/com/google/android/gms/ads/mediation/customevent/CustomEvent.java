// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.customevent.CustomEvent (a custom event type).
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEvent {
    void onDestroy();

    void onPause();

    void onResume();
}
