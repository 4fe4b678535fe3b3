// Stand-in for the Google Mobile Ads internal request-extras holder com.google.android.gms.internal.ads.zzaco,
// used by the copied builder com.google.android.gms.ads.search.zzc: it keeps what it is given.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class zzaco {
    public final List<NetworkExtras> networkExtras = new ArrayList<>();
    public final Map<Class<?>, Bundle> adapterExtras = new HashMap<>();
    public final Map<Class<?>, Bundle> customEventExtras = new HashMap<>();

    public void zzb(NetworkExtras extras) {
        networkExtras.add(extras);
    }

    public void zzc(Class<? extends MediationAdapter> adapterClass, Bundle extras) {
        adapterExtras.put(adapterClass, extras);
    }

    public void zzd(Class<? extends CustomEvent> customEventClass, Bundle extras) {
        customEventExtras.put(customEventClass, extras);
    }
}
