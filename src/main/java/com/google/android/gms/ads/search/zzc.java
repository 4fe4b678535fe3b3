/*
 * Collects request settings in builder style: each instance method writes into the zzaco held in
 * zza or into zzb and returns this, so calls chain, as in builder.zzd(value).zza(extras). The
 * static zze and zzf let a caller holding the builder read its string and zzaco back.
 */
package com.google.android.gms.ads.search;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;
import com.google.android.gms.internal.ads.zzaco;

public final class zzc {

    public String zzb;

    public final zzaco zza = new zzaco();

    public static String zze(zzc builder) {
        return builder.zzb;
    }

    public static zzaco zzf(zzc builder) {
        return builder.zza;
    }

    public final zzc zza(NetworkExtras networkExtras) {
        zza.zzb(networkExtras);
        return this;
    }

    public final zzc zzb(Class<? extends MediationAdapter> adapterClass, Bundle mediationExtras) {
        zza.zzc(adapterClass, mediationExtras);
        return this;
    }

    public final zzc zzc(Class<? extends CustomEvent> customEventClass, Bundle networkExtras) {
        zza.zzd(customEventClass, networkExtras);
        return this;
    }

    public final zzc zzd(String value) {
        this.zzb = value;
        return this;
    }
}
