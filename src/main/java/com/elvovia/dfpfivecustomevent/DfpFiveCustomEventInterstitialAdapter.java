/*
 * Picks the interstitial slot id from the server bundle, current key first and
 * "five_interstitial_slot_id" second. It then delegates to requestInterstitialAdInternal with the
 * context, listener and server parameter string unchanged.
 */
package com.elvovia.dfpfivecustomevent;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import app.adapter.AdapterSettings;

import com.elvovia.googleads.FiveGADCustomEventInterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

@Keep
@Deprecated
public class DfpFiveCustomEventInterstitialAdapter extends FiveGADCustomEventInterstitialAd {

    public static String OLD_SLOT_ID_KEY = "five_interstitial_slot_id";

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String s, MediationAdRequest mediationAdRequest, Bundle bundle) {
        String slotId = null;
        // Each branch checks the bundle for null first, so a null bundle gives a null slot id
        // instead of an exception; the mediationAdRequest argument is not passed on.
        if ((null != bundle) && bundle.containsKey(AdapterSettings.slotIdKey)) {
            slotId = bundle.getString(AdapterSettings.slotIdKey);
        } else if ((null != bundle) && bundle.containsKey(OLD_SLOT_ID_KEY)) {
            // 新式のスロットIDがなければ、five_interstitial_slot_idを使用
            slotId = bundle.getString(OLD_SLOT_ID_KEY);
        } // それでもない場合はnullのまま
        super.requestInterstitialAdInternal(slotId, context, customEventInterstitialListener, s);
    }
}
