/*
 * Runs the adapter classes end to end as Google Mobile Ads would, creating them by class name and
 * answering through Host callbacks, with ads served by the test base's AdServer. After
 * initializeWithAds caches ads, the config is loosened so CUSTOM_SLOT also serves native and each
 * ad may fill two slots. The three Adapter instances are then initialized, all four ads are
 * loaded, and the banner and native views are shown. Next the interstitial and the rewarded ad are
 * each shown, played to completion and dismissed in turn. waitFor gates each step on flags and
 * callback names that Host records, and the output ends with the requests the server received.
 */
package com.elvovia;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvovia.googleads.FiveGADCustomEventInterstitialAd;
import com.elvovia.googleads.FiveGADCustomEventRewardedAd;
import com.google.android.gms.ads.AdError;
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
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import ad.config.AdConfig;
import ads.media.MediaSlot;
import app.ad.AdEnvironment;
import app.ad.AdManager;
import app.ad.AdPlayer;
import app.ad.AdVideoView;
import app.ad.SdkTestBase;
import app.adapter.AdapterSettings;
import app.config.event.AdActionType;
import endpoints.AdServer;

/**
 * The Five adapters as Google Mobile Ads creates and calls them (by class name from its mediation config), served by
 * the ad server stand-in: banner, native, interstitial and rewarded. Prints the callbacks in order, what was shown and
 * the requests the server saw. Run: mvn -q test -Dtest=FiveAdaptersExample
 */
public class FiveAdaptersExample extends SdkTestBase {

    @Test
    public void run() throws Exception {
        // Robolectric does not make a window visible to the app; the system would.
        Consumer<View> appVisible = view -> ReflectionHelpers.callInstanceMethod(view.getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // The app initializes the SDK itself (as AdMobActivity does); wait until its ads are cached.
        AdEnvironment env = initializeWithAds();
        // The stand-in's config lets no slot serve the native API, and one ad of a slot be in use at once: here
        // CUSTOM_SLOT serves native too, and banner + native, interstitial + rewarded each share a slot's ad.
        for (MediaSlot slot : env.config.getCurrent().key.deliverableSlots) {
            // Only CUSTOM_SLOT gets the native API; every other slot has it switched off, not left
            // as configured.
            slot.nativeApiAllowed = slot.slotType.equals("CUSTOM_SLOT");
        }
        for (AdConfig ad : env.config.getCurrent().config.ads) {
            ad.maxSlots = 2;
        }

        System.out.println("GMA creates the adapters by class name and initializes them:");
        // Package prefix shared by the three custom-event classes; the rewarded adapter is in
        // another package.
        String dfp = "com.elvovia.dfpfivecustomevent.";
        // Each class must have a no-argument constructor reachable from here, since
        // getDeclaredConstructor().newInstance() is how it is created.
        Adapter banner = (Adapter) Class.forName(dfp + "DfpFiveCustomEventAdapter").getDeclaredConstructor().newInstance();
        Adapter nativeAd = (Adapter) Class.forName(dfp + "DfpFiveCustomEventNativeAdaper").getDeclaredConstructor().newInstance();
        CustomEventInterstitial interstitial = (CustomEventInterstitial) Class.forName(
                dfp + "DfpFiveCustomEventInterstitialAdapter").getDeclaredConstructor().newInstance();
        Adapter rewarded = (Adapter) Class.forName("com.elvovia.admobadapter.FiveAdMobAdapter")
                .getDeclaredConstructor().newInstance();
        // One Host per format answers both initialization and loading, so each records its own
        // callback sequence.
        Host bannerHost = new Host("banner"), nativeHost = new Host("native");
        Host interstitialHost = new Host("interstitial"), rewardedHost = new Host("rewarded");
        banner.initialize(activity, bannerHost, new ArrayList<>());
        nativeAd.initialize(activity, nativeHost, new ArrayList<>());
        // The interstitial is a CustomEventInterstitial, which has no initialize step, so only
        // three adapters are initialized.
        rewarded.initialize(activity, rewardedHost, new ArrayList<>());

        System.out.println("GMA loads an ad from each (server parameter: the slot id):");
        Bundle bannerSlot = new Bundle(), nativeSlot = new Bundle(), rewardedSlot = new Bundle();
        // The slot id travels as the server parameter under AdapterSettings.slotIdKey; the
        // interstitial receives it as the serverParameter string argument instead.
        bannerSlot.putString(AdapterSettings.slotIdKey, "CUSTOM_SLOT");
        nativeSlot.putString(AdapterSettings.slotIdKey, "CUSTOM_SLOT");
        rewardedSlot.putString(AdapterSettings.slotIdKey, "REWARD_SLOT");
        banner.loadBannerAd(new MediationBannerAdConfiguration(activity, bannerSlot), bannerHost);
        nativeAd.loadNativeAd(new MediationNativeAdConfiguration(activity, nativeSlot), nativeHost);
        // A minimal request that is not a test and has no keywords; the extras bundle is null.
        interstitial.requestInterstitialAd(activity, interstitialHost, "REWARD_SLOT", new MediationAdRequest() {
            public boolean isTesting() { return false; }
            public Set<String> getKeywords() { return null; }
        }, null);
        rewarded.loadRewardedAd(new MediationRewardedAdConfiguration(activity, rewardedSlot), rewardedHost);
        // A host counts as answered after its first success or failure callback of either API
        // style, so this waits until every load has finished one way or the other.
        waitFor(() -> bannerHost.answered && nativeHost.answered && interstitialHost.answered
                && rewardedHost.answered);

        System.out.println("GMA puts the banner view and the native media view on screen:");
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        // Each view is added at 320x180; the banner view comes from the MediationBannerAd passed
        // to onSuccess, and the media view from the native mapper.
        screen.addView(((MediationBannerAd) bannerHost.ad).getView(), 320, 180);
        screen.addView(((UnifiedNativeAdMapper) nativeHost.ad).getMediaView(), 320, 180);
        activity.setContentView(screen);
        // Called after setContentView so the views are attached and getViewRootImpl returns a root
        // for the reflective visibility call.
        appVisible.accept(screen);
        System.out.println("  shown: " + tree(screen.getChildAt(0)) + "\n  shown: " + tree(screen.getChildAt(1)));
        waitFor(() -> bannerHost.seen.contains("reportAdImpression")
                && nativeHost.seen.contains("reportAdImpression"));

        System.out.println("GMA shows the interstitial, then the rewarded ad; the user watches each video and presses back:");
        // Index 0 is the interstitial and 1 the rewarded ad, pairing each AdManager with the
        // action that shows it.
        AdManager[] fullScreen = {((FiveGADCustomEventInterstitialAd) interstitial).ad,
                ((FiveGADCustomEventRewardedAd) rewarded).ad};
        Runnable[] show = {interstitial::showInterstitial, () -> ((MediationRewardedAd) rewardedHost.ad).showAd(activity)};
        for (int i = 0; i < 2; i++) {
            show[i].run();
            AdPlayer player = fullScreen[i].core.adController.fullScreenDialog;
            // Waits for the dialog to open before reading its video view and making its window
            // visible.
            waitFor(() -> player.dialog.isShowing());
            System.out.println("  shown: full-screen dialog with " + tree(player.videoView));
            appVisible.accept(player.dialog.getWindow().getDecorView());
            // Playback callbacks are driven only once the video view reports a visible window.
            waitFor(() -> player.videoView.getWindowVisibility() == View.VISIBLE);
            // Robolectric decodes no movie: the player's prepared and complete callbacks are driven here.
            AdVideoView video = (AdVideoView) player.videoView;
            video.onMoviePlayerPrepared(video.moviePlayer);
            waitFor(() -> true);
            video.onMoviePlayerComplete(video.moviePlayer);
            waitFor(() -> true);
            // Back press dismisses the dialog, and the loop waits until it is gone before showing
            // the next ad.
            player.dialog.onBackPressed();
            waitFor(() -> !player.dialog.isShowing());
        }

        // The SDK sends its beacons in the background: wait for both videos' CLOSE beacons.
        waitFor(() -> server.requests(AdServer.HOSTS[0] + " GET /beacon?e=" + AdActionType.CLOSE.code + "&")
                .size() == 2);
        System.out.println("Requests the ad server stand-in saw (HOST METHOD PATH?QUERY BODY):");
        // Iterates over a copy so requests added meanwhile cannot disturb the loop.
        for (String request : new ArrayList<>(server.requests)) {
            // Lines longer than 110 characters are cut there and followed by three dots.
            System.out.println("  " + (request.length() > 110 ? request.substring(0, 110) + "..." : request));
        }
    }

    /** A view and its first children: "FrameLayout > AdContainerView > ImageAdView". */
    private static String tree(View view) {
        // Follows only the first child of each group, so siblings are not listed.
        String name = view.getClass().getSimpleName();
        return view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                ? name + " > " + tree(((ViewGroup) view).getChildAt(0)) : name;
    }

    /** Google Mobile Ads' side of one ad: prints each callback as it comes. */
    @SuppressWarnings("rawtypes")
    private static class Host implements InitializationCompleteCallback, MediationAdLoadCallback, MediationBannerAdCallback,
            MediationNativeAdCallback, MediationRewardedAdCallback, CustomEventInterstitialListener {
        final String format;
        final List<String> seen = new ArrayList<>();
        /**
         * Set by onSuccess; run casts it to the format's ad type.
         */
        Object ad;
        boolean answered;

        Host(String format) { this.format = format; }

        /**
         * Records the callback name without its arguments, so onAdFailedToLoad(3) is stored as
         * onAdFailedToLoad, then prints it with the format as a prefix.
         */
        void print(String callback) {
            seen.add(callback.replaceAll("\\(.*", ""));
            // Only onSuccess, onFailure, onAdLoaded and onAdFailedToLoad set answered;
            // onAdFailedToShow does not, and the flag never goes back to false.
            answered |= callback.matches("on(Success|Failure|AdLoaded|AdFailedToLoad).*");
            System.out.println("  " + format + ": " + callback);
        }

        public void onInitializationSucceeded() { print("onInitializationSucceeded"); }
        public void onInitializationFailed(String error) { print("onInitializationFailed \"" + error + "\""); }
        /**
         * Keeps the loaded ad for run and returns this host as the callback object for that ad's
         * later events.
         */
        public Object onSuccess(Object ad) { this.ad = ad; print("onSuccess(" + ad.getClass().getSimpleName() + ")"); return this; }
        public void onFailure(AdError error) { print("onFailure(" + error.getCode() + ", \"" + error.getMessage() + "\")"); }
        public void onAdLoaded() { print("onAdLoaded"); }
        public void onAdFailedToLoad(int code) { print("onAdFailedToLoad(" + code + ")"); }
        public void reportAdImpression() { print("reportAdImpression"); }
        public void reportAdClicked() { print("reportAdClicked"); }
        public void onAdClicked() { print("onAdClicked"); }
        public void onAdOpened() { print("onAdOpened"); }
        public void onAdClosed() { print("onAdClosed"); }
        public void onAdFailedToShow(AdError error) { print("onAdFailedToShow(\"" + error.getMessage() + "\")"); }
        public void onVideoStart() { print("onVideoStart"); }
        public void onVideoComplete() { print("onVideoComplete"); }
        public void onUserEarnedReward(RewardItem reward) { print("onUserEarnedReward(amount " + reward.getAmount() + ")"); }
    }
}
