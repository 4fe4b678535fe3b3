/*
 * Checks the promotion popups and the interstitial that MainActivity opens for a stage through
 * UnbAds_startSetting, using the list that ListServer serves. Each test first waits in
 * startWithList until version 3 of that list is in use. Stage 0 gives the multi-app popup, 1 the
 * single-app popup, 2 the interstitial and 3 nothing. Popups are built from the intent
 * MainActivity started, then clicked to check store links and closing.
 */
package jp.co.daldaro.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.Ids;

import com.google.android.gms.ads.MobileAds;

import jp.co.daldaro.android.unbads.UnbAdsMultiActivity;
import jp.co.daldaro.android.unbads.UnbAdsSingleActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unbads.ListServer;

public class UnbAdsTest extends ShellTestBase {

    /**
     * One list server per class, shared by every test and stopped in stopListServer.
     */
    static ListServer server;

    @BeforeClass
    public static void startListServer() throws Exception {
        server = ListServer.start("/listserver");
    }

    @AfterClass
    public static void stopListServer() {
        server.stop();
    }

    /** Starts the app and waits until the list from the stand-in server is in use. */
    private MainActivity startWithList() throws InterruptedException {
        MainActivity m = startApp();
        // Right after start no list is in use, so the list arrives later and has to be waited for.
        assertEquals(-1, m.UnbAds_getVersion());
        // Real 10 ms sleeps, up to 500, let work off the main looper progress, and idle then runs
        // what it hands to the main thread.
        for (int i = 0; i < 500 && m.UnbAds_getVersion() != 3; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(3, m.UnbAds_getVersion());
        return m;
    }

    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // A window-focus gain is delivered after setup, so each popup is checked as it is once
        // focused.
        controller.windowFocusChanged(true);
        return controller.get();
    }

    @Test
    public void theMultiPopupShowsTheDownloadedAppsAndATapOpensTheStore() throws Exception {
        MainActivity m = startWithList();
        m.UnbAds_startSetting(0);
        Intent intent = shadowOf(m).getNextStartedActivity();
        assertEquals(UnbAdsMultiActivity.class.getName(), intent.getComponent().getClassName());

        UnbAdsMultiActivity popup = open(UnbAdsMultiActivity.class, intent);
        // The popup keeps a reference back to the MainActivity that opened it.
        assertSame(m, popup.ad);
        int[] slots = {Ids.view01, Ids.view02};
        for (int id : slots) {
            // Each slot wraps one content group whose child 2 is the app name and child 3 the new
            // badge; a badge that is not shown is INVISIBLE, not GONE.
            ViewGroup content = (ViewGroup) ((ViewGroup) popup.findViewById(id)).getChildAt(0);
            String name = ((TextView) content.getChildAt(2)).getText().toString();
            // "One" is new until 2099, "Two" was new in 2000.
            assertEquals(name.equals("One") ? View.VISIBLE : View.INVISIBLE, content.getChildAt(3).getVisibility());
        }
        // Only two apps fill this stage, so the third slot is GONE.
        assertEquals(View.GONE, popup.findViewById(Ids.view03).getVisibility());
        // Child 1 of the first slot is the app's image button; its tag is the list index that
        // selects the store page.
        View button = ((ViewGroup) ((ViewGroup) popup.findViewById(Ids.view01)).getChildAt(0)).getChildAt(1);
        assertNotNull(((android.widget.ImageButton) button).getDrawable());
        button.performClick();
        // The tag picks the expected page: index 0 must give the first promo, any other index the
        // second.
        int index = (Integer) button.getTag();
        Intent store = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(index == 0 ? "market://details?id=com.example.promo.one" : "market://details?id=com.example.promo.two",
                store.getDataString());

        // Before the list was chosen from a stage, the popup offers Next; Next closes it.
        assertEquals(View.GONE, popup.findViewById(Ids.btnClose).getVisibility());
        popup.findViewById(Ids.btnNext).performClick();
        assertTrue(popup.isFinishing());

        // A negative stage opens the list with Close.
        m.UnbAds_startSetting(-1);
        UnbAdsMultiActivity listed = open(UnbAdsMultiActivity.class, shadowOf(m).getNextStartedActivity());
        assertEquals(View.VISIBLE, listed.findViewById(Ids.btnClose).getVisibility());
        // With Close visible, tapping it finishes the popup just as Next did.
        listed.findViewById(Ids.btnClose).performClick();
        assertTrue(listed.isFinishing());
    }

    @Test
    public void theSinglePopupShowsOneAppAndOpensItsStorePage() throws Exception {
        MainActivity m = startWithList();
        m.UnbAds_startSetting(1);
        // Stage 1 opens the single popup, whose one button carries index 0 and leads to the third
        // promo's page.
        UnbAdsSingleActivity popup = open(UnbAdsSingleActivity.class, shadowOf(m).getNextStartedActivity());
        View button = popup.findViewById(Ids.btn01);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(0, button.getTag());
        button.performClick();
        assertEquals("market://details?id=com.example.promo.three", shadowOf(popup).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAdsStageShowsTheInterstitialWhichIsReloadedAfterDismissal() throws Exception {
        MainActivity m = startWithList();
        // No fill at start: the load is retried after 30 s.
        assertNull(m.interstitialAd);
        // Fill is turned on before the retry fires, so the 30 s advance ends with a loaded ad.
        MobileAds.fill = true;
        idleFor(30000);
        assertNotNull(m.interstitialAd);
        com.google.android.gms.ads.interstitial.InterstitialAd shown = m.interstitialAd;

        // Stage 2 shows the held interstitial at once and drops the reference; the replacement, a
        // different object, appears after idle, and no activity is started for this stage.
        m.UnbAds_startSetting(2);
        assertTrue(shown.shown);
        assertNull(m.interstitialAd);
        idle();
        assertNotNull(m.interstitialAd);
        assertFalse(m.interstitialAd == shown);
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void aStageOfAnUnknownTypeShowsNothing() throws Exception {
        MainActivity m = startWithList();
        // A stage of type 3 starts no popup.
        m.UnbAds_startSetting(3);
        assertNull(shadowOf(m).getNextStartedActivity());
    }
}
