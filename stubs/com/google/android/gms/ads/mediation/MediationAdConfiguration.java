// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.MediationAdConfiguration: the context
// of a load and the network extras the app put in its AdRequest for the adapter (a live Bundle).
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationAdConfiguration {
    public final Context context;
    public final Bundle mediationExtras;

    public MediationAdConfiguration(Context context, Bundle mediationExtras) {
        this.context = context;
        this.mediationExtras = mediationExtras;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getMediationExtras() {
        return mediationExtras;
    }
}
