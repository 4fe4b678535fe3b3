/*
 * Drives MoviePlayer under Robolectric against a shadowed MediaPlayer whose media info is
 * registered for an empty temporary file. It checks the events a shared Recorder collects, along
 * with the player's and the tracker's state. setUp builds the surface holder, the TrackerSource
 * and the player around that one file. prepareOnSurface then prepares the player and hands it a
 * surface texture before idling the main looper, an order every test relies on. Time moves only
 * through idleFor, so each playback position follows exactly from the milliseconds idled.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.FrameLayout;

import ad.core.AdErrorCode;
import app.ad.AdLogger;
import app.ad.core.view.TrackerSource;
import movie.partialcache.MoviePlayerDataManagerTest;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Passed to both the player and the tracker, so events from either side land in one list; each
     * recorded error carries a code and a message.
     */
    final CachedMoviePlayerTest.Recorder listener = new CachedMoviePlayerTest.Recorder();
    DataSource source;
    VideoSurfaceHolder holder;
    TrackerSource tracker;
    MoviePlayer player;

    @Before
    public void setUp() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File file = tmp.newFile();
        // Key under which each test registers media info or an exception with ShadowMediaPlayer,
        // derived from the temporary file's absolute path.
        source = DataSource.toDataSource(file.getAbsolutePath());
        holder = new VideoSurfaceHolder(context, new AdLogger());
        tracker = new TrackerSource(context, null, listener, new FrameLayout(context), null, null, holder);
        player = new MoviePlayer(listener, MoviePlayerDataManagerTest.cacheFileOf(file), tracker, holder);
    }

    /**
     * Runs main-looper tasks due within the next ms milliseconds of the paused Robolectric clock;
     * shadow playback advances by the same amount.
     */
    void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void prepareOnSurface() {
        player.prepare();
        // The surface arrives only after prepare, at a fixed 320x180 size; the 10 ms idle lets
        // queued callbacks such as prepared run.
        holder.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        idleFor(10);
    }

    @Test
    public void preparesPlaysPausesAndCompletes() {
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        prepareOnSurface();
        assertEquals(List.of("prepared"), listener.events);
        assertEquals(1000, player.getDuration());

        player.start();
        // Starting from 0, 300 ms of playback puts the shadow position at exactly 300.
        idleFor(300);
        assertEquals(TrackerSource.PlaybackState.PLAYING, tracker.state);
        assertEquals(300, player.getCurrentPosition());
        player.pause();
        // Pausing freezes the position, so 500 more idle milliseconds still read 300.
        idleFor(500);
        assertEquals(List.of("prepared", "paused"), listener.events);
        assertEquals(MoviePlayer.PlayerState.PAUSED_WITH_MEDIA_PLAYER, player.state);
        assertEquals(300, player.getCurrentPosition());

        player.start();
        // From 300 ms, another 800 ms runs past the 1000 ms duration, so completion fires and the
        // position reads the full 1000.
        idleFor(800);
        assertEquals(List.of("prepared", "paused", "complete"), listener.events);
        assertEquals(TrackerSource.PlaybackState.COMPLETED, tracker.state);
        assertEquals(1000, player.getCurrentPosition());
    }

    @Test
    public void retriesErrorMinus38AndReportsOtherErrors() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // Error -38 is scheduled 200 ms into the media; playback starts at 0, so it fires during
        // the second idle, between 100 and 300 ms.
        ShadowMediaPlayer.MediaEvent retried = info.scheduleErrorAtOffset(200, -38, 0);
        ShadowMediaPlayer.addMediaInfo(source, info);
        prepareOnSurface();
        player.start();
        idleFor(100);
        // Captured before the error fires, so the test can tell the retry swapped in a different
        // instance.
        MediaPlayer first = player.mediaPlayer;
        idleFor(200);
        // a new media player goes on playing
        assertEquals(1, player.retryCount);
        assertNotSame(first, player.mediaPlayer);
        assertEquals(MoviePlayer.PlayerState.PLAYING, player.state);
        assertEquals(List.of("prepared"), listener.events);

        // Removing the retried event keeps it from firing again on the replacement player; error
        // what=1 is scheduled at 500 ms instead.
        info.removeEvent(retried);
        info.scheduleErrorAtOffset(500, 1, 0);
        player.pause();
        player.start();
        idleFor(300);
        // Error 1 is not retried; it reaches the listener with a message holding what, extra and
        // the retry count reached so far.
        assertEquals(List.of("prepared", "paused", "error"), listener.events);
        assertEquals(AdErrorCode.FULL_CACHE_MOVIE_PLAYER_MEDIA_PLAYER_EXCEPTION, listener.errors.get(0).code);
        assertEquals("what: 1, extra: 0, retry: 1", listener.errors.get(0).message);
    }

    @Test
    public void anUnreadableFileIsReportedToTheListener() {
        // Makes setting the data source for this path throw, which the player reports under the
        // surface-create data code, not the media-player exception code.
        ShadowMediaPlayer.addException(source, new IOException("unreadable"));
        prepareOnSurface();
        assertEquals(List.of("error"), listener.events);
        assertEquals(AdErrorCode.FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_DATA_EXCEPTION, listener.errors.get(0).code);
    }
}
