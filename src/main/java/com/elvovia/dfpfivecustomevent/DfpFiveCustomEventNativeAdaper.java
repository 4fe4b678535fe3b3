/*
 * Resolves the native slot id and a text asset count from the mediation extras. Both are passed,
 * with the original configuration and callback, to loadNativeAdInternal.
 */
package com.elvovia.dfpfivecustomevent;

import android.os.Bundle;

import androidx.annotation.Keep;

import app.adapter.AdapterSettings;

import com.elvovia.googleads.FiveGADCustomEventNativeAd;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

@Keep
@Deprecated
public class DfpFiveCustomEventNativeAdaper extends FiveGADCustomEventNativeAd {
    public static String OLD_SLOT_ID_KEY = "five_slot_id";

    @Override
    public void loadNativeAd(final MediationNativeAdConfiguration mediationNativeAdConfiguration, final MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> mediationAdLoadCallback) {
        final Bundle extras = mediationNativeAdConfiguration.getMediationExtras();
        String slotId = null;
        // The current key is tried before the legacy "five_slot_id". Presence alone picks the
        // branch, so a present current key holding null does not fall back.
        if (extras.containsKey(AdapterSettings.slotIdKey)) {
            slotId = extras.getString(AdapterSettings.slotIdKey);
        } else if (extras.containsKey(OLD_SLOT_ID_KEY)) {
            // 新式のスロットIDがなければ、five_slot_idを使用
            slotId = extras.getString(OLD_SLOT_ID_KEY);
        } // それでもない場合はnullのまま
        
        int textAssetCount = 0;
        // A missing count key leaves 0; a present key is read with getInt, which yields 0 for a
        // stored null or non-int value.
        if (extras.containsKey(AdapterSettings.textAssetCountKey)) {
            textAssetCount = extras.getInt(AdapterSettings.textAssetCountKey);
        }
        super.loadNativeAdInternal(slotId, textAssetCount, mediationNativeAdConfiguration, mediationAdLoadCallback);
    }
}
