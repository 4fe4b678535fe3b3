/*
 * Starts the ad SDK from the app id and test-mode values in the application's manifest metadata.
 * Rewarded ads are then loaded through the superclass, after a legacy slot-id extra is copied to
 * the current key. initialize returns success at once when the SDK already reports ready.
 * Otherwise each return path calls exactly one of onInitializationFailed or
 * onInitializationSucceeded.
 */
package com.elvovia.admobadapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.ad.AdSdkBridge;
import app.ad.AdRequest2;
import app.ad.AdFormat;
import app.adapter.AdapterSettings;

import com.elvovia.googleads.FiveGADCustomEventRewardedAd;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

@Deprecated
public class FiveAdMobAdapter extends FiveGADCustomEventRewardedAd {
    /**
     * Set to the fully qualified class name in the constructor.
     */
    public String tag;
    public static String AdapterVersion = AdapterSettings.version;

    @Deprecated
    public static String AppIdKey = "com.elvovia.admobadapter.FIVE_APP_ID";
    @Deprecated
    public static String IsTestKey = "com.elvovia.admobadapter.IS_TEST";
    @Deprecated
    public static String SlotIdKey = "com.elvovia.admobadapter.FIVE_SLOT_ID";

    public FiveAdMobAdapter() {
        tag = FiveAdMobAdapter.class.getName();
    }

    @Override
    public void initialize(final Context context, final InitializationCompleteCallback initializationCompleteCallback, final List<MediationConfiguration> list) {
        // 先にSDKが初期化済みかどうかを確かめる
        if (AdSdkBridge.isReady()) {
            initializationCompleteCallback.onInitializationSucceeded();
            return;
        }

        // Application Ides、デバッグモード
        String appId;
        Object isTest;

        // Get Five ads application id and is_test_mode from AndroidManifest.xml
        final ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            initializationCompleteCallback.onInitializationFailed("failed to initialize Five SDK: meta data is not found in AndroidManifest");
            return;
        }
        if (null == applicationInfo.metaData) {
            initializationCompleteCallback.onInitializationFailed("failed to initialize Five SDK: meta data is not found in AndroidManifest");
            return;
        }
        // Both values are read as Object because manifest metadata can hold a string, number or
        // boolean; toString below turns, for example, an integer 12345 into "12345".
        final Object appIdValue = applicationInfo.metaData.get(AppIdKey);
        isTest = applicationInfo.metaData.get(IsTestKey);

        if (null == appIdValue) {
            // Five app id is not found in AndroidManifest
            initializationCompleteCallback.onInitializationFailed("failed to initialize Five SDK: Five app id is not found.");
            return;
        }
        appId = appIdValue.toString();
        // An id that is present but empty is rejected separately from a missing one, with its own
        // failure message.
        if (0 == appId.length()) {
            // Five app id is empty string
            initializationCompleteCallback.onInitializationFailed("failed to initialize Five SDK: Five app id is empty string.");
            return;
        }

        AdRequest2 adrequest = new AdRequest2(appId);
        adrequest.flags = EnumSet.of(AdFormat.VIDEO_REWARD);
        // Test mode is on only when the value's text lowercases to "true": a boolean true or the
        // string "TRUE" qualify, while "1" or "yes" do not, and a missing value leaves optedIn
        // unset.
        if (null != isTest && isTest.toString().toLowerCase(Locale.getDefault()).equals("true")) {
            adrequest.optedIn = true;
        }
        AdSdkBridge.initialize(context, adrequest);
        // Success is reported as soon as AdSdkBridge.initialize returns, with no further readiness
        // check.
        initializationCompleteCallback.onInitializationSucceeded();
    }

    @Override
    public void loadRewardedAd(final MediationRewardedAdConfiguration mediationRewardedAdConfiguration, final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        final Bundle mediationExtras = mediationRewardedAdConfiguration.getMediationExtras();
        final Object newStyleSlotId = mediationExtras.get(AdapterSettings.slotIdKey);
        final Object oldStyleSlotId = mediationExtras.get(SlotIdKey);
        // The old key is used only when the new key is absent, so the new value wins if both
        // exist. The old value is written as a string into the extras bundle before
        // super.loadRewardedAd runs.
        if ((null == newStyleSlotId) && (null != oldStyleSlotId)) {
            // 旧式のスロットID設定（com.elvovia.admobadapter.FIVE_SLOT_ID）が存在すれば、新式のスロットID設定に設定
            mediationExtras.putString(AdapterSettings.slotIdKey, oldStyleSlotId.toString());
        }
        super.loadRewardedAd(mediationRewardedAdConfiguration, mediationAdLoadCallback);
    }
}
