/*
 * Tests the rules the spot ad SDK works by, through the SDK's own entry points. The rules covered
 * are targeting condition trees parsed from JSON, the status check that reloads ads, when ad
 * errors reach the spot's callback, environment failures during a load, shows that end early, and
 * a native ad whose image fails. Condition trees are built as JSON strings by three helpers and
 * evaluated through AdContainer.parseCondition. The other tests use SpotTestBase's registered
 * spots, local server and recording callback. Results are posted to the main looper, so each test
 * calls idle() or await() before it asserts on callbacks or states.
 */
package ad.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths the spot ad SDK's jobs rest on. */
public class SpotRulesTest extends SpotTestBase {

    /**
     * Parses the tree with a null second argument and evaluates it at once; a tree that fails to
     * parse throws AdException before anything is evaluated.
     */
    static boolean evaluate(String tree) throws Exception {
        return AdContainer.parseCondition(new JSONObject(tree), null).evaluate();
    }

    /**
     * Details are joined with commas into the group's conditionDetails array, so a call with no
     * details yields an empty array.
     */
    static String group(String operator, boolean not, String... details) {
        return "{\"operator\":\"" + operator + "\",\"not\":" + not + ",\"conditionDetails\":[" + String.join(",", details) + "]}";
    }

    /**
     * In these tests ct 2 checks a class name (java.lang.String exists) and ct 1 checks an
     * installed package; contain and action are written as JSON booleans.
     */
    static String detail(int ct, String nm, boolean contain, boolean action) {
        return "{\"ct\":" + ct + ",\"nm\":\"" + nm + "\",\"contain\":" + contain + ",\"action\":" + action + "}";
    }

    /**
     * Children go under "conditions" and may be groups or further trees, which is how nested trees
     * are built.
     */
    static String tree(String operator, boolean not, String... children) {
        return "{\"operator\":\"" + operator + "\",\"not\":" + not + ",\"conditions\":[" + String.join(",", children) + "]}";
    }

    @Test
    public void targetingTreesCombineTheirDetailsAndGroups() throws Exception {
        String present = detail(2, "java.lang.String", true, true);
        String absent = detail(2, "no.such.Type", true, true);
        // One present detail makes an AND group true; adding an absent one makes AND false on the
        // next line, while OR of the same two stays true.
        assertTrue(evaluate(tree("AND", false, group("AND", false, present))));
        assertFalse(evaluate(tree("AND", false, group("AND", false, present, absent))));
        assertTrue(evaluate(tree("AND", false, group("OR", false, present, absent))));
        // not inverts a group; contain false matches absence; action false inverts the match
        assertTrue(evaluate(tree("AND", false, group("AND", true, absent))));
        // contain false on a missing type matches its absence, so the group is true.
        assertTrue(evaluate(tree("AND", false, group("AND", false, detail(2, "no.such.Type", false, true)))));
        assertFalse(evaluate(tree("AND", false, group("AND", false, detail(2, "java.lang.String", true, false)))));
        // an unknown ct never exists; a package that is not installed does not exist
        assertFalse(evaluate(tree("AND", false, group("AND", false, detail(7, "java.lang.String", true, true)))));
        assertFalse(evaluate(tree("AND", false, group("AND", false, detail(1, "com.example.none", true, true)))));
        // nested trees, and a tree with no children is false whatever its not
        assertFalse(evaluate(tree("OR", false, tree("AND", true, group("AND", false, present)), group("AND", false, absent))));
        assertFalse(evaluate(tree("AND", true)));
        try {
            // The only difference from the tree above is the missing "not" key, and that alone
            // makes parsing fail with ErrorCode.RESPONSE.
            evaluate("{\"operator\":\"AND\",\"conditions\":[]}");
            fail();
        } catch (AdException e) {
            assertEquals(ErrorCode.RESPONSE, e.errorCode);
        }
    }

    @Test
    public void statusCheckReloadsAdsByStateAndTime() {
        // Content, a limit of 6 and the START play state are set before the ads are added, so the
        // status check treats the spot as playing.
        ShowableAdManager spot = spot("banner");
        spot.content = "<html></html>";
        spot.adLimit = 6;
        spot.setPlayState(PlayState.START);
        // Reading of the cases: DISPLAYED and DISPLAING reload even 30 s after their status
        // changed, SCRIPT_ERROR stays, EXPIRED reloads when its status is 61 s old, LODING stays
        // loading, and DISPLAYABLE reloads once expireDate has passed but stays while expireDate
        // lies a minute ahead.
        Date longAgo = new Date(System.currentTimeMillis() - 61000);
        Date recently = new Date(System.currentTimeMillis() - 30000);
        Object[][] cases = {
                {AdState.DISPLAYED, recently, null, AdState.LODING},
                {AdState.DISPLAING, recently, null, AdState.LODING},
                {AdState.SCRIPT_ERROR, recently, null, AdState.SCRIPT_ERROR},
                {AdState.EXPIRED, longAgo, null, AdState.LODING},
                {AdState.LODING, recently, null, AdState.LODING},
                {AdState.DISPLAYABLE, recently, longAgo, AdState.LODING},
                {AdState.DISPLAYABLE, recently, new Date(System.currentTimeMillis() + 60000), AdState.DISPLAYABLE},
        };
        for (Object[] c : cases) {
            WebAd ad = new WebAd(spot, RuntimeEnvironment.getApplication(), spot.listener, true);
            ad.state = (AdState) c[0];
            ad.statusTime = (Date) c[1];
            ad.expireDate = (Date) c[2];
            spot.ads.add(ad);
        }
        new SpotStatusCheckTask(params).run();
        for (int i = 0; i < cases.length; i++) {
            assertEquals("case " + i, cases[i][3], spot.ads.get(i).state);
        }
        // The ad that was already loading keeps its status time, while the reloaded ad at index 0
        // gets a new one.
        assertTrue(spot.ads.get(4).statusTime.equals(recently));
        assertFalse(spot.ads.get(0).statusTime.equals(recently));

        // Once the spot is paused, the same check leaves a DISPLAYED ad as it is.
        spot.ads.get(0).state = AdState.DISPLAYED;
        spot.setPlayState(PlayState.PAUSE);
        new SpotStatusCheckTask(params).run();
        assertEquals(AdState.DISPLAYED, spot.ads.get(0).state);
    }

    @Test
    public void adErrorsReachTheCallbackOnlyWhenNoAdCanStillShow() throws Exception {
        ShowableAdManager spot = loaded("banner");
        callback.calls.clear();
        // Ad 0 reports ready, so ad 1's NETWORK error reaches no callback while another ad can
        // still show.
        spot.ads.get(0).htmlRenderer.jsCallback.ready(600);
        spot.ads.get(1).htmlRenderer.jsCallback.error("NETWORK");
        idle();
        assertEquals(Arrays.asList(), callback.calls);

        // With ad 0 expired no ad can show, so expiry is reported first and then its error; a code
        // string the SDK does not know maps to UNKNOWN, and the spot stays START.
        spot.ads.get(0).htmlRenderer.jsCallback.expire();
        spot.ads.get(0).htmlRenderer.jsCallback.error("no such code");
        idle();
        assertEquals(Arrays.asList("expired", "error UNKNOWN"), callback.calls);
        assertEquals(PlayState.START, spot.state);

        // In test mode an AUTHORITY error puts the spot in ERROR and shows a toast that ends with
        // the error and the spot id.
        params.testMode = true;
        spot.listener.onError(ErrorCode.AUTHORITY);
        idle();
        assertEquals(PlayState.ERROR, spot.state);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("[error] AUTHORITY\n[spot id] banner"));
    }

    @Test
    public void environmentFailuresPutTheSpotInErrorWithTheirCode() {
        // The server answers the "unknown" spot's load with an error reported as RESPONSE. The
        // second load runs with no active network, fails with NETWORK_NOT_READY and sends no
        // request, so the server sees only one.
        ShowableAdManager spot = spot("unknown");
        spot.load();
        idle();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        spot.load();
        idle();
        assertEquals(PlayState.ERROR, spot.state);
        assertEquals(Arrays.asList("error RESPONSE", "error NETWORK_NOT_READY"), callback.calls);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void showWithoutAReadyAdOrWithAFinishedActivityEndsTheShow() throws Exception {
        ShowableAdManager spot = loaded("banner");
        callback.calls.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder shown = new Recorder();
        // The banner is shown straight after loading; its ads are not ready yet, so the show
        // listener gets only "closed".
        spot.show(activity, shown, new Point(0, 0), false, null, null, null, false, false, false);
        idle();
        // AD_NOT_READY goes to the spot's listener, which keeps it while its ads still load
        assertEquals(Arrays.asList(), callback.calls);
        assertEquals(Arrays.asList("closed"), shown.calls);

        ShowableAdManager dialog = loaded("dialog");
        callback.calls.clear();
        shown.calls.clear();
        dialog.show(activity, shown, new Point(0, 0), false, null, null, null, false, false, false);
        idle();
        // The dialog's view container holds the ad it is showing, which gives the test that ad's
        // JS callback.
        WebAd ad = (WebAd) ((ViewContainerCallback) dialog.viewContainer).adItem;
        // The activity is finished before the ad reports ready. The ready then ends the show with
        // UNKNOWN and "closed" and leaves mediaSettings null.
        activity.finish();
        ad.htmlRenderer.jsCallback.ready(60);
        idle();
        assertEquals(Arrays.asList("error UNKNOWN"), callback.calls);
        assertEquals(Arrays.asList("closed"), shown.calls);
        assertNull(ad.mediaSettings);
    }

    @Test
    public void aNativeAdWhoseImageFailsRunsNoTask() throws Exception {
        Recorder next = new Recorder();
        // One ad points at a path the local server does not serve and the other has no imageUrl.
        // Each must clear imageReadyTask without ever running nextTask.
        NativeAd nativeAd = new NativeAd(new JSONObject().put("imageUrl", server.base + "/missing.png"), null, new LoadSettings());
        nativeAd.nextTask = next;
        await(() -> nativeAd.imageReadyTask == null);
        NativeAd malformed = new NativeAd(new JSONObject(), null, new LoadSettings());
        malformed.nextTask = next;
        await(() -> malformed.imageReadyTask == null);
        assertNull(nativeAd.image);
        assertEquals(Arrays.asList(), next.calls);
    }
}
