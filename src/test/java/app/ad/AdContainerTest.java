/*
 * Loads slots into an AdContainer built over the shared frame. initializeWithAds waits for the ad
 * list and files, and the controller's event listener is pointed at the recording Events.
 * load(true) is then awaited through the recorded names. CUSTOM_SLOT fills with an image ad, while
 * EMPTY_SLOT ends in NO_FILL and the ERROR state.
 */
package app.ad;

import org.junit.Test;

import java.lang.ref.WeakReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AdContainerTest extends SdkTestBase {
    public final AdOptions options = new AdOptions() { };

    @Test
    public void loadsTheSlotIntoTheGivenFrame() throws Exception {
        initializeWithAds();
        AdContainer ad = new AdContainer(activity, "CUSTOM_SLOT", options, frame, false, false);
        // The constructor adds its ad view to the frame as the first child.
        assertSame(ad.adView, frame.getChildAt(0));
        // listenerRef is weak, and events is a field of the test, so the listener stays reachable
        // for the whole test.
        ad.controller.eventPoster.listenerRef = new WeakReference<AdEventListener>(events);
        ad.controller.load(true);
        waitFor(() -> events.names.contains("load"));
        assertEquals(LoadState.LOADED, ad.controller.getState());
        // the image ad's view is laid into the slot, and the layout is the ad's 16:9 custom layout
        assertTrue(ad.adView.getChildAt(0) instanceof ImageAdView);
        // 16:9 layout: a width of 320 scales to 320 * 9 / 16 = 180.
        assertEquals(180, ad.scaleSize(320));
    }

    @Test
    public void slotWithoutAdsIsNoFill() throws Exception {
        initializeWithAds();
        AdContainer ad = new AdContainer(activity, "EMPTY_SLOT", options, frame, false, false);
        ad.controller.eventPoster.listenerRef = new WeakReference<AdEventListener>(events);
        ad.controller.load(true);
        waitFor(() -> events.names.contains("error"));
        assertEquals(AdEventListener.ErrorCode.NO_FILL, events.error);
        assertEquals(LoadState.ERROR, ad.controller.getState());
    }
}
