// Stand-in for Google Mobile Ads' com.google.android.gms.ads.ResponseInfo: no mediation adapter serves in the stand-in.
package com.google.android.gms.ads;

public class ResponseInfo {
    public final String mediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
