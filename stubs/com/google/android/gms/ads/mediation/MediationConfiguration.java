// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.MediationConfiguration (one ad unit's
// server configuration handed to Adapter.initialize; the code only names the type).
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {
}
