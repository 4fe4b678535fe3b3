/*
 * Resolves the banner slot id from the mediation extras, trying the current key first and then the
 * legacy "five_banner_slot_id". The id goes with the original configuration and callback to
 * loadBannerAdInternal.
 */
package com.elvovia.dfpfivecustomevent;

import android.os.Bundle;

import androidx.annotation.Keep;

import app.adapter.AdapterSettings;

import com.elvovia.googleads.FiveGADCustomEventBannerAd;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

@Keep
@Deprecated
public class DfpFiveCustomEventAdapter extends FiveGADCustomEventBannerAd {

    public static String OLD_SLOT_ID_KEY = "five_banner_slot_id";

    @Override
    public void loadBannerAd(final MediationBannerAdConfiguration mediationBannerAdConfiguration, final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        final Bundle extras = mediationBannerAdConfiguration.getMediationExtras();
        String slotId = null;
        // containsKey decides the branch. A current key mapped to null or to a non-string value
        // yields a null id without trying the legacy key. With neither key present, null is passed
        // on.
        if (extras.containsKey(AdapterSettings.slotIdKey)) {
            slotId = extras.getString(AdapterSettings.slotIdKey);
        } else if (extras.containsKey(OLD_SLOT_ID_KEY)) {
            // 新式のスロットIDがなければ、five_banner_slot_idを使用
            slotId = extras.getString(OLD_SLOT_ID_KEY);
        } // それでもない場合はnullのまま
        super.loadBannerAdInternal(slotId, mediationBannerAdConfiguration, mediationAdLoadCallback);
    }
}
