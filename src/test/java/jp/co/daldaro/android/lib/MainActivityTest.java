/*
 * Drives MainActivity after ShellTestBase.startApp has run the launch sequence, then checks its
 * Unity-facing calls and what they change on screen. The calls cover opening links outside the app
 * or in WebActivity, the full-screen flag, remote config defaults, and the messaging token and
 * URL. The tests also check when the AdMob banner is shown, hidden and retried. Each test starts a
 * fresh app, and timed behaviour is checked by advancing the paused main looper with idle and
 * idleFor instead of waiting.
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
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.ui.ViewIds;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ShellTestBase {

    @Test
    public void theSplashOpensTheGameScreen() {
        // startApp returns main.get(), so m and main.get() are the same instance.
        MainActivity m = startApp();
        assertNotNull(main.get().findViewById(android.R.id.content));
        // The Unity view holds the transparent view MainActivity adds.
        assertEquals(1, ((android.view.ViewGroup) main.get().findViewById(android.R.id.content)).getChildCount());
        // The application records the activity in front, which after startApp is MainActivity
        // rather than LogoActivity.
        assertSame(m, ((app.billing.ui.BaseApplication) m.getApplication()).currentActivity);
    }

    @Test
    public void urlsOpenOutsideOrInTheWebScreen() {
        MainActivity m = startApp();
        // openURL hands the link to any app through ACTION_VIEW, while showURL starts WebActivity;
        // intents are only captured, so the WebActivity one is built by hand below.
        m.openURL("https://example.com/a");
        Intent view = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());

        m.showURL("Help", "https://example.com/help");
        Intent web = shadowOf(m).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("Help", ((TextView) page.findViewById(ViewIds.titleView)).getText().toString());
        WebView webView = page.findViewById(ViewIds.webView);
        assertEquals("https://example.com/help", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        page.findViewById(ViewIds.closeBtn).performClick();
        assertTrue(page.isFinishing());

        // With a title but no URL extra, the web view loads nothing.
        WebActivity empty = Robolectric.buildActivity(WebActivity.class,
                new Intent(m, WebActivity.class).putExtra("title", "T")).setup().get();
        assertNull(shadowOf((WebView) empty.findViewById(ViewIds.webView)).getLastLoadedUrl());

        // Hiding the status bar sets FLAG_FULLSCREEN on the window, and showing it clears that bit
        // again.
        m.setStatusBarVisible(false);
        assertTrue((m.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        m.setStatusBarVisible(true);
        assertEquals(0, m.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void remoteConfigAnswersFromTheDefaultsXml() {
        MainActivity m = startApp();
        // idle runs the tasks queued at start-up; fetched stays false, so each value below comes
        // from the defaults.
        idle();
        assertFalse(m.fetched);
        assertEquals("Welcome", m.RC_getString("welcome_message"));
        assertEquals(1L, m.RC_getLong("min_app_version"));
        // Unknown keys give the empty string and zero rather than failing, and a key whose default
        // is text, such as welcome_message, reads as 0 through RC_getLong.
        assertEquals("", m.RC_getString("no_such_key"));
        assertEquals(0L, m.RC_getLong("no_such_key"));
        assertEquals(0L, m.RC_getLong("welcome_message"));
    }

    @Test
    public void theMessagingTokenIsHandedOn() {
        MainActivity m = startApp();
        idle();
        // After idle, FCM_getToken must equal the token field of the messaging instance, while
        // FCM_getURL is a fixed registration address.
        assertEquals(com.google.firebase.messaging.FirebaseMessaging.c().token, m.FCM_getToken());
        assertEquals("https://push.service.example/fcm/games/registToken/", m.FCM_getURL());
    }

    @Test
    public void theBannerSlidesInAtTheTopAndOutBeforeItIsDestroyed() {
        // Fill has to be on before startAdMob for the first load to succeed; resetStandIns turns
        // it off for every test.
        MobileAds.fill = true;
        MainActivity m = startApp();
        m.startAdMob();
        AdView banner = m.adView;
        // The banner is only requested here and joins adContainer once idle delivers the load
        // result.
        assertTrue(banner.isLoading());
        idle();
        RelativeLayout container = m.adContainer;
        assertEquals(0, container.indexOfChild(banner));
        // The banner's position is checked through its RelativeLayout rules: centred horizontally
        // and pinned to the container's top.
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertTrue(AdMobActivity.isBanner);

        // stopAdMob clears isBanner at once but leaves the view in place; only after about 600 ms
        // of looper time is it removed, destroyed and adView set to null.
        m.stopAdMob();
        assertFalse(AdMobActivity.isBanner);
        idleFor(600);
        assertNull(m.adView);
        assertTrue(banner.destroyed);
        assertEquals(-1, container.indexOfChild(banner));
    }

    @Test
    public void aBannerWithoutFillRetriesAfterAMinute() {
        // Fill is off, so the first load fails and nothing is added; turning fill on and advancing
        // 60 s lets the retry load the banner and attach it.
        MainActivity m = startApp();
        m.startAdMob();
        idle();
        assertEquals(-1, m.adContainer.indexOfChild(m.adView));
        MobileAds.fill = true;
        idleFor(60000);
        assertEquals(0, m.adContainer.indexOfChild(m.adView));
    }
}
