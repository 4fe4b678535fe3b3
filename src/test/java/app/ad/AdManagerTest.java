/*
 * Runs a reward video through AdManager from show to close, driving the player's callbacks by
 * hand. The Events recorder checks that listener calls arrive in the expected order and that the
 * controller ends CLOSED.
 */
package app.ad;

import android.view.View;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AdManagerTest extends SdkTestBase {

    @Test
    public void rewardVideoHoldsBackUntilCompletedThenCloses() throws Exception {
        initializeWithAds();
        AdManager ad = new AdManager(activity, "REWARD_SLOT");
        ad.setListener(events);
        ad.show();
        waitFor(() -> events.names.contains("load"));
        // Once loaded, tryShow returns true and creates the full-screen player read on the next
        // line.
        assertTrue(ad.tryShow(activity));
        final AdPlayer player = ad.core.adController.fullScreenDialog;
        assertNotNull(player);
        waitFor(() -> player.dialog.isShowing());

        // Robolectric does not make a dialog's window visible; the system would.
        ReflectionHelpers.callInstanceMethod(player.dialog.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        waitFor(() -> player.videoView.getWindowVisibility() == View.VISIBLE);
        // Under Robolectric the movie decodes nothing: the player's callbacks are driven here.
        AdVideoView view = (AdVideoView) player.videoView;
        // Calling onMoviePlayerPrepared with the view's own player stands for a finished decode.
        // It starts playback and sends the start event.
        view.onMoviePlayerPrepared(view.moviePlayer);
        waitFor(() -> events.names.contains("start"));
        // the pause button pauses the video, and a second tap resumes it
        ad.core.adController.pauseVideo();
        waitFor(() -> !view.isPlaying());
        ad.core.adController.pauseVideo();
        waitFor(view::isPlaying);
        // Before completion, back is ignored for this reward video and the dialog stays up.
        player.dialog.onBackPressed();
        assertTrue(player.dialog.isShowing());

        // After completion, the view-through event is sent and back now closes the dialog.
        view.onMoviePlayerComplete(view.moviePlayer);
        waitFor(() -> events.names.contains("viewThrough"));
        player.dialog.onBackPressed();
        waitFor(() -> events.names.contains("close"));
        assertFalse(player.dialog.isShowing());
        // The list must match exactly, so no stall, recover or click event may occur in between.
        assertEquals(Arrays.asList("load", "start", "pause", "resume", "viewThrough", "close"), events.names);
        assertEquals(LoadState.CLOSED, ad.core.adController.getState());
    }
}
