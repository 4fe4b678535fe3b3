/*
 * Exercises the ad adapters through the Google Mobile Ads mediation interfaces. Each adapter is
 * created by class name, given a Bundle of extras, and answers into a Host that records every
 * callback by name, so tests assert the callback order and the AdError codes. SDK state comes from
 * one of two places: manifest meta-data written through the Robolectric package manager shadow, or
 * the SdkTestBase helpers initialize and initializeWithAds. Loads finish asynchronously, so tests
 * poll with waitFor before reading host.ad or host.error. Argument errors arrive before the load
 * call returns. Several tests check that an older, format-specific slot key is copied into
 * AdapterSettings.slotIdKey inside the caller's Bundle.
 */
package com.elvovia;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.elvovia.admobadapter.FiveAdMobAdapter;
import com.elvovia.dfpfivecustomevent.DfpFiveCustomEventNativeAdaper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import ad.config.AdConfig;
import ad.core.LoadLevel;
import ads.media.MediaSlot;
import ads.moat.MoatStatus;
import ads.moat.MoatTracker;
import app.ad.AdContainerView;
import app.ad.AdEnvironment;
import app.ad.AdFormat;
import app.ad.AdManager2;
import app.ad.AdSdkBridge;
import app.ad.ImageAdView;
import app.ad.SdkTestBase;
import app.ad.core.AdDataSet;
import app.adapter.AdapterSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Five adapters as Google Mobile Ads creates and calls them, on the real SDK and the ad server stand-in. */
public class FiveAdaptersTest extends SdkTestBase {
    /**
     * Passed only to the interstitial custom event calls: not a test request, and with null
     * keywords.
     */
    public final MediationAdRequest request = new MediationAdRequest() {
        public boolean isTesting() { return false; }
        public Set<String> getKeywords() { return null; }
    };

    @Test
    public void rewardedInitializesFromManifestAndShowsTheSlotOfTheOldKey() throws Exception {
        // The meta-data is installed before the adapter exists, so initialize finds it.
        Bundle meta = new Bundle();
        // The app id is put as an int, and the assertion below shows it reaches the environment as
        // the string "12345", so a non-string value is accepted and converted.
        meta.putInt(FiveAdMobAdapter.AppIdKey, 12345);
        meta.putString(FiveAdMobAdapter.IsTestKey, "TRUE");
        setMetaData(meta);
        // Created by class name as the mediation SDK does, which needs a public no-argument
        // constructor.
        Adapter adapter = create("com.elvovia.admobadapter.FiveAdMobAdapter");
        Host host = new Host();
        // An empty configuration list, so the settings come only from the meta-data above.
        adapter.initialize(activity, host, new ArrayList<>());
        AdEnvironment env = AdManager2.getInstance().environment;
        assertEquals("12345", env.appInfo.adUnitId);
        assertTrue(env.appInfo.optedIn);
        assertEquals(EnumSet.of(AdFormat.VIDEO_REWARD), env.appInfo.flags);
        assertEquals(MoatStatus.NO_MOAT_SDK, MoatTracker.status);
        // Polls until the current config lists at least one ad and each of them is fully loaded in
        // the cache store. An empty list keeps the wait going, so a config that has not arrived
        // does not pass.
        waitFor(() -> {
            List<AdConfig> ads = env.config.getCurrent().config.ads;
            for (AdConfig ad : ads) {
                if (AdDataSet.loadLevel(ad, env.cacheStore) != LoadLevel.COMPLETE) {
                    return false;
                }
            }
            return !ads.isEmpty();
        });

        Bundle extras = new Bundle();
        // Only the older rewarded key is set. The assertion after loading shows the adapter wrote
        // the value under AdapterSettings.slotIdKey in this same Bundle.
        extras.putString(FiveAdMobAdapter.SlotIdKey, "REWARD_SLOT");
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, extras), host);
        // Loading is asynchronous, so success is awaited before host.ad is cast and shown.
        waitFor(() -> host.names.contains("success"));
        assertEquals("REWARD_SLOT", extras.getString(AdapterSettings.slotIdKey));
        ((MediationRewardedAd) host.ad).showAd(activity);
        // One Host saw all three phases in order: init from initialize, success from the load and
        // opened from showAd, with no failure in between.
        assertEquals(Arrays.asList("init", "success", "opened"), host.names);
    }

    @Test
    public void rewardedInitFailsWithoutAUsableAppIdUnlessTheSdkIsReady() throws Exception {
        // The Host is reused, so each initialize appends to one record.
        FiveAdMobAdapter adapter = new FiveAdMobAdapter();
        Host host = new Host();
        setMetaData(null);
        adapter.initialize(activity, host, null);
        assertEquals("failed to initialize Five SDK: meta data is not found in AndroidManifest", host.initError);
        Bundle meta = new Bundle();
        // A Bundle holding only the test flag gives the missing app id message.
        meta.putString(FiveAdMobAdapter.IsTestKey, "true");
        setMetaData(meta);
        adapter.initialize(activity, host, null);
        assertEquals("failed to initialize Five SDK: Five app id is not found.", host.initError);
        // The app id goes into the Bundle already installed, without calling setMetaData again.
        // The changed message shows that the next initialize reads this empty value.
        meta.putString(FiveAdMobAdapter.AppIdKey, "");
        adapter.initialize(activity, host, null);
        assertEquals("failed to initialize Five SDK: Five app id is empty string.", host.initError);
        // Three failed attempts leave the SDK not ready.
        assertFalse(AdSdkBridge.isReady());

        // the app's own init came first: no meta-data needed
        initialize();
        // The meta-data is removed again after the SDK was initialized, yet the adapter still
        // reports success, so it does not need the manifest once the SDK is ready.
        setMetaData(null);
        adapter.initialize(activity, host, null);
        // initError is never cleared, so it still holds the empty-string message after the final
        // success.
        assertEquals(Arrays.asList("initFailed", "initFailed", "initFailed", "init"), host.names);
    }

    @Test
    public void rewardedCopiesTheOldSlotKeyOnlyWhenTheNewOneIsAbsent() {
        FiveAdMobAdapter adapter = new FiveAdMobAdapter();
        Bundle both = new Bundle();
        both.putString(AdapterSettings.slotIdKey, "NEW");
        both.putString(FiveAdMobAdapter.SlotIdKey, "OLD");
        Bundle old = new Bundle();
        // Only the older key is present, and as an int, so it is copied as the string "777".
        old.putInt(FiveAdMobAdapter.SlotIdKey, 777);
        Host host = new Host();
        // Both loads fail because the SDK is not ready, yet the key copying checked below has
        // already happened, so it runs before the readiness check.
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, both), host);
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, old), host);
        assertEquals("NEW", both.getString(AdapterSettings.slotIdKey));
        assertEquals("777", old.getString(AdapterSettings.slotIdKey));
        // the SDK is not initialized yet
        assertEquals(AdRequest.ERROR_CODE_INTERNAL_ERROR, host.error.getCode());
    }

    @Test
    public void bannerLoadsTheSlotOfTheOldKeyIntoItsView() throws Exception {
        // SdkTestBase helper that initializes the SDK and returns the AdEnvironment once ads are
        // available.
        initializeWithAds();
        Adapter adapter = create("com.elvovia.dfpfivecustomevent.DfpFiveCustomEventAdapter");
        Bundle extras = new Bundle();
        extras.putString("five_banner_slot_id", "CUSTOM_SLOT");
        Host host = new Host();
        adapter.loadBannerAd(new MediationBannerAdConfiguration(activity, extras), host);
        waitFor(() -> host.names.contains("success"));
        // The banner view is a FrameLayout whose first child is the AdContainerView, which in turn
        // holds the ImageAdView for this slot.
        View view = ((MediationBannerAd) host.ad).getView();
        AdContainerView adView = (AdContainerView) ((FrameLayout) view).getChildAt(0);
        assertTrue(adView.getChildAt(0) instanceof ImageAdView);
    }

    @Test
    public void bannerNewKeyWithoutAStringHidesTheOldKey() throws Exception {
        initializeWithAds();
        Bundle extras = new Bundle();
        // The new key is present but holds an int, and its presence alone keeps the older string
        // key from being used.
        extras.putInt(AdapterSettings.slotIdKey, 5);
        extras.putString("five_banner_slot_id", "CUSTOM_SLOT");
        Host host = new Host();
        ((Adapter) create("com.elvovia.dfpfivecustomevent.DfpFiveCustomEventAdapter"))
                .loadBannerAd(new MediationBannerAdConfiguration(activity, extras), host);
        // The failure is recorded before loadBannerAd returns, without any waitFor, and it is the
        // only entry.
        assertEquals(Arrays.asList("failed"), host.names);
        assertEquals(AdRequest.ERROR_CODE_INVALID_REQUEST, host.error.getCode());
    }

    @Test
    public void interstitialLoadsTheSlotOfTheOldKeyAndShows() throws Exception {
        initializeWithAds();
        CustomEventInterstitial interstitial = create("com.elvovia.dfpfivecustomevent.DfpFiveCustomEventInterstitialAdapter");
        Bundle extras = new Bundle();
        // The interstitial's older key. The server parameter is null, so the slot comes only from
        // extras.
        extras.putString("five_interstitial_slot_id", "REWARD_SLOT");
        Host host = new Host();
        interstitial.requestInterstitialAd(activity, host, null, request, extras);
        waitFor(() -> host.names.contains("loaded"));
        // Showing records opened before showInterstitial returns.
        interstitial.showInterstitial();
        assertEquals(Arrays.asList("loaded", "opened"), host.names);
    }

    @Test
    public void interstitialWithoutExtrasTakesTheServerParameterAndNeedsAnActivity() throws Exception {
        initializeWithAds();
        CustomEventInterstitial interstitial = create("com.elvovia.dfpfivecustomevent.DfpFiveCustomEventInterstitialAdapter");
        Host refused = new Host();
        // An application context instead of an Activity is refused before the call returns, and
        // INVALID_REQUEST is encoded into the recorded name.
        interstitial.requestInterstitialAd(activity.getApplicationContext(), refused, "REWARD_SLOT", request, null);
        assertEquals(Arrays.asList("failed" + AdRequest.ERROR_CODE_INVALID_REQUEST), refused.names);
        Host host = new Host();
        // With null extras the slot comes from the server parameter, and with an Activity the same
        // slot loads.
        interstitial.requestInterstitialAd(activity, host, "REWARD_SLOT", request, null);
        waitFor(() -> host.names.contains("loaded"));
    }

    @Test
    public void nativeLoadsTheSlotOfTheOldKeyAsItsMediaView() throws Exception {
        AdEnvironment env = initializeWithAds();
        // the media config lets this slot serve the native API
        for (MediaSlot slot : env.config.getCurrent().key.deliverableSlots) {
            // Only the slot of type CUSTOM_SLOT may serve the native API; every other slot is set
            // to refuse it.
            slot.nativeApiAllowed = slot.slotType.equals("CUSTOM_SLOT");
        }
        Adapter adapter = create("com.elvovia.dfpfivecustomevent.DfpFiveCustomEventNativeAdaper");
        Bundle extras = new Bundle();
        extras.putString("five_slot_id", "CUSTOM_SLOT");
        // A text asset count of 3 becomes the loader's deploymentId, which is checked at the end.
        extras.putInt(AdapterSettings.textAssetCountKey, 3);
        Host host = new Host();
        adapter.loadNativeAd(new MediationNativeAdConfiguration(activity, extras), host);
        waitFor(() -> host.names.contains("success"));
        UnifiedNativeAdMapper mapper = (UnifiedNativeAdMapper) host.ad;
        assertTrue(mapper.getMediaView() instanceof AdContainerView);
        assertTrue(mapper.getOverrideClickHandling());
        assertEquals(3, ((DfpFiveCustomEventNativeAdaper) adapter).ad.loader.deploymentId);
    }

    @Test
    public void sdkLoadErrorsReachTheHostAsItsCodes() throws Exception {
        initializeWithAds();
        // Three loads run at once, each on its own Host, and one waitFor covers all three
        // failures.
        Bundle empty = new Bundle();
        // A slot that exists but has nothing to serve maps to NO_FILL.
        empty.putString(AdapterSettings.slotIdKey, "EMPTY_SLOT");
        Host noFill = new Host();
        ((Adapter) create("com.elvovia.dfpfivecustomevent.DfpFiveCustomEventAdapter"))
                .loadBannerAd(new MediationBannerAdConfiguration(activity, empty), noFill);
        Bundle unknown = new Bundle();
        // A slot id the config does not know maps to INVALID_REQUEST, here through the rewarded
        // adapter.
        unknown.putString(AdapterSettings.slotIdKey, "NO_SUCH_SLOT");
        Host badSlot = new Host();
        ((Adapter) create("com.elvovia.admobadapter.FiveAdMobAdapter"))
                .loadRewardedAd(new MediationRewardedAdConfiguration(activity, unknown), badSlot);
        // the slot does not allow the native API; no text asset count given
        Bundle custom = new Bundle();
        custom.putString("five_slot_id", "CUSTOM_SLOT");
        Host notNative = new Host();
        DfpFiveCustomEventNativeAdaper nativeAdapter = create("com.elvovia.dfpfivecustomevent.DfpFiveCustomEventNativeAdaper");
        nativeAdapter.loadNativeAd(new MediationNativeAdConfiguration(activity, custom), notNative);
        waitFor(() -> noFill.error != null && badSlot.error != null && notNative.error != null);
        assertEquals(AdRequest.ERROR_CODE_NO_FILL, noFill.error.getCode());
        assertEquals(AdRequest.ERROR_CODE_INVALID_REQUEST, badSlot.error.getCode());
        assertEquals(AdRequest.ERROR_CODE_INTERNAL_ERROR, notNative.error.getCode());
        // Without the text asset count, deploymentId stays 0.
        assertEquals(0, nativeAdapter.ad.loader.deploymentId);
    }

    /**
     * Replaces the app's manifest meta-data in Robolectric's package info; null models a manifest
     * with none.
     */
    public void setMetaData(Bundle meta) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = meta;
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(String className) throws Exception {
        // Generics are erased, so this unchecked cast cannot fail here, and a wrong type surfaces
        // as a ClassCastException at the caller's assignment. Reflection errors such as a missing
        // class propagate, which is why the tests declare throws Exception.
        return (T) Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /** Google Mobile Ads' side: records the adapter's answers by name. */
    @SuppressWarnings("rawtypes")
    public static class Host implements InitializationCompleteCallback, MediationAdLoadCallback, MediationRewardedAdCallback,
            MediationBannerAdCallback, MediationNativeAdCallback, CustomEventInterstitialListener {
        /**
         * Callback names in arrival order. Tests compare whole sequences, so an extra or missing
         * callback fails them.
         */
        public final List<String> names = new ArrayList<>();
        /**
         * The last loaded object: a MediationRewardedAd, a MediationBannerAd or a
         * UnifiedNativeAdMapper, depending on the adapter.
         */
        public Object ad;
        /**
         * The last AdError passed to onFailure; onAdFailedToLoad does not set it.
         */
        public AdError error;
        public String initError;

        public void onInitializationSucceeded() { names.add("init"); }
        public void onInitializationFailed(String error) { names.add("initFailed"); initError = error; }
        /**
         * Returns itself, so the adapter gets this same Host as the per-ad callback that later
         * show events such as opened reach.
         */
        public Object onSuccess(Object ad) { names.add("success"); this.ad = ad; return this; }
        public void onFailure(AdError error) { names.add("failed"); this.error = error; }
        public void reportAdImpression() { names.add("impression"); }
        public void reportAdClicked() { names.add("clicked"); }
        public void onAdOpened() { names.add("opened"); }
        public void onAdClosed() { names.add("closed"); }
        public void onAdFailedToShow(AdError error) { names.add("failedToShow"); }
        public void onVideoStart() { names.add("videoStart"); }
        public void onVideoComplete() { names.add("videoComplete"); }
        public void onUserEarnedReward(RewardItem reward) { names.add("reward"); }
        public void onAdLoaded() { names.add("loaded"); }
        /**
         * The name becomes "failed" followed by the numeric code, and error stays null.
         */
        public void onAdFailedToLoad(int code) { names.add("failed" + code); }
        /**
         * Records the same name as reportAdClicked, so the record cannot tell which interface
         * reported a click.
         */
        public void onAdClicked() { names.add("clicked"); }
    }
}
