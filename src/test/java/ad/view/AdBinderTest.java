/*
 * Exercises AdBinder against the HTTP test server from AdServerTestBase and a Robolectric
 * activity. The first test loads one image twice and a missing one once, with every callback
 * result collected in the shared images list so that order and count can be checked. The second
 * test binds a frame, its text child and an AdData with activate, then runs a pre-draw pass to
 * record the impression. It then clicks both views to see which URL each opens and checks edge
 * cases of isVisibleEnough. Finally it confirms that a bound view that was never seen can be
 * garbage-collected.
 */
package ad.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ad.error.AdLoadException;
import app.ad.fullboard.AdData;
import app.ad.request.AdServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native (image) ad binder: images by URL, the impression once half the ad is seen, the clicks. */
public class AdBinderTest extends AdServerTestBase {

    /**
     * Callback results in arrival order: a Bitmap for each success and the Exception for each
     * failure. The tests read entries by index, so each load must add exactly one entry.
     */
    final List<Object> images = new ArrayList<>();

    final AdData.AdBitmapCallback callback = new AdData.AdBitmapCallback() {
        public void onLoaded(Bitmap bitmap) { images.add(bitmap); }
        public void onFailure(Exception e) { images.add(e); }
    };

    @Test
    public void imageIsFetchedOnceThenServedFromTheAd() throws Exception {
        AdBinder binder = new AdBinder();
        AdData ad = new AdData();
        String url = server.base + "/files/poster.png";
        binder.loadImage(url, ad, callback);
        // The first load goes over the network off the test thread, so the test polls until the
        // callback has run before reading the result.
        waitFor(() -> images.size() == 1);
        Bitmap bitmap = (Bitmap) images.get(0);
        assertSame(bitmap, ad.bitmaps.get(url));
        // No waitFor follows this call. The cached Bitmap in ad.bitmaps must reach the callback
        // synchronously, as the same instance, without a second GET to the server.
        binder.loadImage(url, ad, callback);
        assertSame(bitmap, images.get(1));
        assertEquals(1, server.requests("GET /files/poster.png").size());
        // a missing image is a failure
        binder.loadImage(server.base + "/files/missing.png", ad, callback);
        // The failure is the third entry, index 2, after the two successful loads.
        waitFor(() -> images.size() == 3);
        assertTrue(images.get(2) instanceof AdLoadException);
    }

    @Test
    public void boundAdCountsItsImpressionOnceAndOpensItsPages() throws Exception {
        // setup() takes the activity through create, start and resume, so the ad views get a
        // window and can be laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout adView = new FrameLayout(activity);
        TextView text = new TextView(activity);
        // A 50x20 text child inside a 100x100 ad frame, so both views have a nonzero size once
        // laid out.
        adView.addView(text, 50, 20);
        activity.setContentView(adView, new FrameLayout.LayoutParams(100, 100));
        AdData ad = new AdData();
        ad.infoUrl = "https://information.test/";
        ad.clickUrl = "https://landing.test/";
        ad.impressionUrl = server.base + "/track/native-impression";
        new AdBinder().activate(adView, text, ad);
        // laid out and drawn: seen in full
        ShadowLooper.idleMainLooper();
        // The impression check is expected to run from the pre-draw listener. Dispatching it
        // directly sets impressionRecorded without waiting for a real frame.
        adView.getViewTreeObserver().dispatchOnPreDraw();
        assertTrue(ad.impressionRecorded);
        // Recording the impression fetches impressionUrl exactly once.
        waitFor(() -> server.requests("GET /track/native-impression").size() == 1);
        // A click on the frame opens infoUrl, while a click on the text child opens clickUrl. Each
        // is read from the next started activity's intent.
        adView.performClick();
        assertEquals("https://information.test/", shadowOf(activity).getNextStartedActivity().getDataString());
        text.performClick();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://landing.test/", landing.getDataString());
        // a hidden or empty view is never visible enough
        text.setVisibility(View.INVISIBLE);
        // Both checks pass null as the first argument. The second uses a bare, unattached View
        // with a third argument of 0, which still counts as not visible.
        assertFalse(AdBinder.isVisibleEnough(null, text, 50));
        assertFalse(AdBinder.isVisibleEnough(null, new View(activity), 0));
        // a view bound but never seen, then dropped with its screen, is not kept
        WeakReference<View> unseen = bindUnseen(activity);
        // Up to 50 rounds of System.gc() plus a 10 ms sleep, about half a second, because one gc
        // call is not guaranteed to clear a weak reference.
        for (int i = 0; i < 50 && unseen.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(unseen.get());
    }

    /**
     * Kept in its own method so that, once it returns, the test's stack holds no strong reference
     * to the view or its binder. Only the WeakReference is left.
     */
    static WeakReference<View> bindUnseen(Activity activity) {
        View view = new View(activity);
        new AdBinder().activate(view, new TextView(activity), new AdData());
        return new WeakReference<>(view);
    }
}
