/*
 * Robolectric tests that open the full-board activity with one registered ad session and check the
 * board's text, how card, close, back and information taps reach the listener, and the information
 * button's slide. show() runs before each test: it fills the ad data, registers the session under
 * instance id 5, starts the activity with that id and takes the board as the card's parent. Calls
 * records listener callbacks in order, so each test compares the whole sequence.
 */
package net.nend.android;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.ad.fullboard.AdListener2;
import app.ad.fullboard.F;
import app.ad.fullboard.FullBoardAd;
import app.ad.fullboard.FullBoardEntry;
import app.ad.fullboard.FullBoardSession;
import app.ad.fullboard.FullBoardSessionListener;
import app.ad.fullboard.ViewIds;
import net.nend.android.internal.ui.activities.fullboard.NendAdFullBoardActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-board screen: its views, clicks, the information button's slide and the close button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NendAdFullBoardViewTest {

    /**
     * Appends one name per callback, so tests compare the exact order, e.g. shown, clicked,
     * closed.
     */
    static class Calls implements AdListener2 {
        final List<String> names = new ArrayList<>();
        public void onShown(FullBoardAd ad) { names.add("shown"); }
        public void onClosed(FullBoardAd ad) { names.add("closed"); }
        public void onAdClicked(FullBoardAd ad) { names.add("clicked"); }
        public void onInformationClicked(FullBoardAd ad) { names.add("information"); }
        public void onFailedToPlay(FullBoardAd ad) { names.add("failed"); }
    }

    final Calls calls = new Calls();
    NendAdFullBoardActivity activity;
    NendAdFullBoardView view;

    @Before
    public void show() {
        Application app = RuntimeEnvironment.getApplication();
        FullBoardAd ad = new FullBoardAd();
        ad.listener = calls;
        F data = new F();
        // Of these fields, the tests assert only h as the promotion text, c as the page a card tap
        // opens and informationUrl as the page the information button opens.
        data.h = "Promotion";
        data.f_3 = "Content";
        data.c = "https://landing.test/";
        data.informationUrl = "https://information.test/";
        // One 4x2 bitmap serves as both images of the session.
        Bitmap image = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        FullBoardSession session = new FullBoardSession(data, image, image, new FullBoardSessionListener(ad));
        // The activity looks its session up by the intent's instanceId, so this key and the extra
        // below must match.
        NendAdFullBoardActivity.Registry.showings.put(5, new FullBoardEntry(session));
        Intent intent = new Intent(app, NendAdFullBoardActivity.class).putExtra("instanceId", 5);
        activity = Robolectric.buildActivity(NendAdFullBoardActivity.class, intent).setup().get();
        view = (NendAdFullBoardView) activity.findViewById(ViewIds.nend_full_board_ad_card).getParent();
        // Runs tasks posted during setup, such as the shown callback that every test expects
        // first.
        ShadowLooper.idleMainLooper();
    }

    private String nextUrl() {
        // Reads Robolectric's record of started activities; this gives null when none was started
        // since the last read.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getDataString();
    }

    @Test
    public void boardShowsTheAdAndItsClicksReachTheListener() {
        assertEquals("Promotion", ((TextView) view.findViewById(ViewIds.nend_full_board_ad_promotion)).getText().toString());
        assertEquals("Learn more", ((TextView) view.findViewById(ViewIds.nend_full_board_ad_action_button)).getText().toString());
        View close = view.findViewById(ViewIds.nend_full_board_ad_close_button);
        assertEquals(View.VISIBLE, close.getVisibility());
        // A tap on the card opens c's URL and reports clicked.
        view.findViewById(ViewIds.nend_full_board_ad_card).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://landing.test/", nextUrl());
        close.performClick();
        ShadowLooper.idleMainLooper();
        // Closing finishes the activity and removes the registry entry for id 5.
        assertTrue(activity.isFinishing());
        assertNull(NendAdFullBoardActivity.Registry.showings.get(5));
        assertEquals(List.of("shown", "clicked", "closed"), calls.names);
    }

    @Test
    public void backClosesTheBoardLikeItsCloseButton() {
        // Back gives the same removal and closed callback as the close button, with no click
        // between them.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(NendAdFullBoardActivity.Registry.showings.get(5));
        assertEquals(List.of("shown", "closed"), calls.names);
    }

    @Test
    public void informationButtonSlidesOutBeforeItOpens() {
        View information = view.findViewById(ViewIds.nend_full_board_ad_information_button);
        // Before any tap, the button sits right of the left edge.
        assertTrue(information.getLeft() > 0);
        information.performClick();
        assertNotNull(information.getAnimation());
        // c(view) is false while the slide runs and true after the final tap.
        assertFalse(NendAdFullBoardView.c(view));
        // taps while it slides are ignored
        information.performClick();
        assertNull(nextUrl());
        // the slide ends at the left edge, where a tap opens the information page
        Animation slide = information.getAnimation();
        // Asking for the transformation at 0 and then at 5000 ms starts the animation and runs it
        // past its end without waiting on a clock. The next check needs the slide to end within
        // 5000 ms.
        slide.getTransformation(0, new Transformation());
        slide.getTransformation(5000, new Transformation());
        assertEquals(0, information.getLeft());
        information.performClick();
        assertTrue(NendAdFullBoardView.c(view));
        assertEquals("https://information.test/", nextUrl());
    }
}
