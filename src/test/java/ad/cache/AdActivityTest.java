/*
 * Checks that tapping the video hides and then restores the system bars and slides the overlay
 * away and back, and that HostResumeTask hides them again.
 */
package ad.cache;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ad.cache.video.control.AnimationHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The standalone video activity; a tap on the video toggles the system bars and the overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdActivityTest {

    @Test
    public void tappingTheVideoTogglesTheSystemBarsAndSlidesTheOverlay() {
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        View video = activity.findViewById(3);
        View overlay = activity.findViewById(2);
        AnimationHost host = AdActivity.getPresenter(activity);
        assertTrue(host.visible);

        video.performClick();
        // Idling a second lets the slide animation and posted work finish before the state is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(host.visible);
        // Hidden means every bit of mask 6 is set in the video's system UI flags; shown, none of
        // them.
        assertEquals(6, video.getSystemUiVisibility() & 6);
        // Hidden, the overlay is moved down by its full height, which the next line checks is more
        // than zero.
        assertEquals(overlay.getHeight(), overlay.getTranslationY(), 0f);
        assertTrue(overlay.getHeight() > 0);

        video.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(host.visible);
        assertEquals(0, video.getSystemUiVisibility() & 6);
        assertEquals(0f, overlay.getTranslationY(), 0f);

        // Running the task directly hides the overlay again without a tap.
        new HostResumeTask(activity).run();
        assertFalse(host.visible);
    }
}
