/*
 * A demonstration run with no assertions. It launches whatever the manifest names as launcher and
 * follows it to MainActivity, printing both view trees. It then calls the Unity entry points one
 * by one, printing each result and the messages sent to Unity. The list server and ad server must
 * be up before the launch, and the finally block stops them and resets billing whatever happens.
 */
package jp.co.daldaro.android.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.a.a.a.BillingClient;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import endpoints.AdServer;

import unbads.ListServer;

/**
 * Starts the app under Robolectric as Android would (the manifest's launcher activity, with the
 * manifest's Application), prints what is on screen once MainActivity is up, then does Unity's
 * part: calls the @Keep methods and prints their answers. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Nothing else is reset here: only the catalogue is added, and the ad server's answer is
        // left unset, unlike ShellTestBase, which sets NO_FILL.
        ListServer listServer = ListServer.start("/listserver");
        AdServer adServer = AdServer.start();
        ShellTestBase.addProducts();
        try {
            // The launch intent comes from the package manager for the app's own package, so the
            // first activity is the manifest's launcher, not a fixed class.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The class named by the intent's component is loaded by reflection and must be an
            // Activity, because asSubclass throws otherwise.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            System.out.println("Launched " + activity.getClass().getSimpleName()
                    + " in " + activity.getApplication().getClass().getSimpleName());
            print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
            Intent next = null;
            // Polls in 100 ms steps, up to 10 s of looper time, until the launcher activity starts
            // its successor; next stays null if it never does.
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(activity).getNextStartedActivity();
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Up to 300 rounds: the real sleep lets work off the main looper progress, then idle
            // runs what it posted, and a negative UnbAds_getVersion means no list is in use yet.
            for (int i = 0; i < 300 && main.UnbAds_getVersion() < 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Up: " + main.getClass().getSimpleName());
            print(main.getWindow().getDecorView().findViewById(android.R.id.content), "  ");

            System.out.println("Unity calls:");
            System.out.println("  SK_getProducts() = " + main.SK_getProducts());
            System.out.println("  SK_isBusy() = " + main.SK_isBusy() + ", SK_isPremium() = " + main.SK_isPremium());
            System.out.println("  SK_getTicketCount() = " + main.SK_getTicketCount());
            // Stores a ticket count and a bonus time, then reads both back to show the round trip.
            main.SK_setTicketData(5, 1700000000L);
            System.out.println("  SK_setTicketData(5, 1700000000) -> SK_getTicketCount() = " + main.SK_getTicketCount()
                    + ", SK_getLastBonusTicketTime() = " + main.SK_getLastBonusTicketTime());
            main.SK_startPurchase(0);
            // idle lets the purchase flow started by SK_startPurchase report back before the
            // ticket count is read again.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("  SK_startPurchase(0) (store stand-in: unpaid) -> SK_getTicketCount() = " + main.SK_getTicketCount());
            System.out.println("  RC_getString(\"welcome_message\") = " + main.RC_getString("welcome_message")
                    + ", RC_getLong(\"min_app_version\") = " + main.RC_getLong("min_app_version"));
            System.out.println("  UnbAds_getVersion() = " + main.UnbAds_getVersion());
            main.UnbAds_startSetting(0);
            // Only the intent is captured and the popup is never built, so just its class name is
            // printed, or null if nothing was started.
            Intent popup = shadowOf(main).getNextStartedActivity();
            System.out.println("  UnbAds_startSetting(0) opens " + (popup == null ? null : popup.getComponent().getShortClassName()));
            System.out.println("  FCM_getToken() = " + main.FCM_getToken() + ", FCM_getURL() = " + main.FCM_getURL());
            main.startAdMob();
            shadowOf(Looper.getMainLooper()).idle();
            // A null adView means no banner was made; otherwise the banner counts as shown only
            // while adContainer holds it.
            System.out.println("  startAdMob() -> banner " + (main.adView == null ? "none" : main.adView.adUnitId
                    + (main.adContainer.indexOfChild(main.adView) >= 0 ? " shown" : " not shown (no fill)")));
            main.stopAdMob();
            // 600 ms covers the delay after stopAdMob before the banner is destroyed and adView
            // cleared, which MainActivityTest also relies on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            System.out.println("  stopAdMob() -> banner " + (main.adView == null ? "destroyed" : "still there"));
            // Each message passed to Unity during the run is printed with its parts joined by
            // slashes.
            for (String[] message : UnityPlayer.sent) {
                System.out.println("  Unity got " + String.join(" / ", message));
            }
        } finally {
            listServer.stop();
            adServer.stop();
            BillingClient.reset();
        }
    }

    private static void print(View view, String indent) {
        // Only positive ids are looked up as resource entry names; views without an id print no
        // #name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            // Recurses into each child two spaces deeper, so the output mirrors the view
            // hierarchy.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
