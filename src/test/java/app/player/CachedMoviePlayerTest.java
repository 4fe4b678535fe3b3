/*
 * Plays small generated MP4 files through the cached movie player under Robolectric. A fake AVC
 * decoder is used, and the choreographer is paused so that time moves only when the test idles the
 * main looper. The file is written in parts to imitate a download in progress. The player is
 * prepared, given a surface texture and started, while the Recorder listener collects its
 * callbacks in order. The tests check stalling at the end of the written data and recovery when
 * the rest arrives, sound output and muting, and the error reported for a malformed sample.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.FrameLayout;

import ad.config.AdConfig;
import ad.config.MovieSettings;
import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.ad.AdLogger;
import app.ad.core.view.TrackerSource;
import app.ad.sdk.core.player.partialcache.audio.AudioStateMachine;
import app.cache.request.Loader;
import app.cache.request.Slot;
import movie.partialcache.MoviePlayerDataManagerTest;
import movie.partialcache.TestMp4;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
public class CachedMoviePlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Records what the player tells its listener, in order. */
    public static class Recorder implements PlayerControl.Listener {
        /**
         * events and errors stay in step: each error adds one "error" entry and one AdError2.
         */
        public final List<String> events = new ArrayList<>();
        public final List<AdError2> errors = new ArrayList<>();

        @Override public void onMoviePlayerPrepared(PlayerControl source) { events.add("prepared"); }
        @Override public void onMoviePlayerStalled(PlayerControl source) { events.add("stalled"); }
        @Override public void onMoviePlayerRecovered(PlayerControl source) { events.add("recovered"); }
        @Override public void onMoviePlayerComplete(PlayerControl source) { events.add("complete"); }
        @Override public void onMoviePlayerPaused(PlayerControl source) { events.add("paused"); }
        @Override public void onPlayerError(AdError2 error) { events.add("error"); errors.add(error); }
    }

    // sample numbers the decoder got, one list for each configured codec; the test decoder passes
    // its input through and checks it is Annex-B (start code, then the 5-byte NAL unit)
    final List<List<Integer>> fed = new ArrayList<>();
    final Recorder listener = new Recorder();
    File file;
    TestMp4 mp4;
    CachedMoviePlayer player;
    VideoSurfaceHolder holder;
    TrackerSource tracker;

    @Before
    public void setUp() throws IOException {
        // animation frames come only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        // Registered for AVC only; the two 64s are the shadow codec's input and output buffer
        // sizes.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64, 64,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        int p = in.position();
                        // Only a buffer of exactly 9 bytes that starts 00 00 00 01 is counted; any
                        // other buffer is passed on uncounted.
                        if (in.remaining() == 9 && in.get(p) == 0 && in.get(p + 1) == 0 && in.get(p + 2) == 0
                                && in.get(p + 3) == 1) {
                            // Byte 5 of the buffer, the second byte of the NAL unit, is taken as
                            // the sample number and goes to the list of the codec configured last.
                            fed.get(fed.size() - 1).add((int) in.get(in.position() + 5));
                        }
                        // Passes the input on unchanged as output.
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, android.view.Surface surface,
                                             android.media.MediaCrypto crypto, int flags) {
                        // A new list per configure, so samples fed after a codec is set up again
                        // land in their own list.
                        fed.add(new ArrayList<>());
                    }
                }));
        Context context = RuntimeEnvironment.getApplication();
        AdLogger logger = new AdLogger();
        holder = new VideoSurfaceHolder(context, logger);
        tracker = new TrackerSource(context, null, listener, new FrameLayout(context), null, null, holder);
        AdConfig config = new AdConfig();
        config.movieSettings = new MovieSettings();
        config.movieSettings.bufferMillis = 300;
        Loader loader = new Loader(new Slot(config), null, null, null, null, null, null, false);
        file = tmp.newFile();
        // Twelve video samples and no audio, which gives the 1200 ms duration checked below.
        mp4 = new TestMp4(12, 0);
        player = new CachedMoviePlayer(listener, MoviePlayerDataManagerTest.cacheFileOf(file), loader, null, tracker,
                holder, Looper.getMainLooper(), logger);
    }

    @After
    public void tearDown() {
        // Removes the fake decoder, so the next test registers a fresh one.
        ShadowMediaCodec.clearCodecs();
    }

    // moves the clock in steps of 10 ms, so that animation frames come every 10 ms
    void idleFor(long ms) {
        for (long t = 0; t < ms; t += 10) {
            // Each step lets the frames and posted work that are due run before the next 10 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void playsTheDownloadedPrefixStallsAndRecoversWhenMoreArrives() throws IOException {
        // samples 0..5 (0 to 500 ms) are downloaded
        int prefix = mp4.videoOffsets[6];
        // Written only up to the start of sample 6, so the player can read samples 0 to 5 and
        // nothing after.
        MoviePlayerDataManagerTest.write(file, mp4.bytes, 0, prefix);
        player.prepare();
        idleFor(10);
        holder.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        idleFor(10);
        assertEquals(List.of("prepared"), listener.events);
        // The duration covers all 12 samples, although only the first six are on disk.
        assertEquals(1200, player.getDuration());

        player.start();
        idleFor(10);
        assertEquals(CachedMoviePlayer.PlayerState.PLAYING, player.state);
        assertEquals(TrackerSource.PlaybackState.PLAYING, tracker.state);
        // 1000 ms is well past the 600 ms of written data, so playback must run out and stall.
        idleFor(1000);
        assertEquals(List.of("prepared", "stalled"), listener.events);
        assertEquals(CachedMoviePlayer.PlayerState.STALL, player.state);
        // the clock stopped within the last downloaded sample
        assertTrue(player.getCurrentPosition() >= 400 && player.getCurrentPosition() <= 500);

        // Writing the rest lets playback recover within 200 ms and then run on to the end.
        MoviePlayerDataManagerTest.write(file, mp4.bytes, prefix, mp4.bytes.length);
        idleFor(200);
        assertEquals(List.of("prepared", "stalled", "recovered"), listener.events);
        // 1500 ms is more than the roughly 700 ms of movie left after the stall point.
        idleFor(1500);
        assertEquals(List.of("prepared", "stalled", "recovered", "complete"), listener.events);
        assertEquals(TrackerSource.PlaybackState.COMPLETED, tracker.state);

        // every codec got consecutive samples; together they cover the movie
        List<Integer> all = new ArrayList<>();
        for (List<Integer> samples : fed) {
            // Within one codec's list each sample number must be one more than the one before, so
            // nothing is skipped or repeated within a run.
            for (int i = 1; i < samples.size(); i++) {
                assertEquals(samples.get(i - 1) + 1, (int) samples.get(i));
            }
            all.addAll(samples);
        }
        // Together the lists must start at sample 0 and reach the last sample, 11.
        assertEquals(0, (int) all.get(0));
        assertTrue(all.contains(11));
    }

    @Test
    public void playsTheSoundTrackAndKeepsTheClockWhenMuted() throws IOException {
        // Synchronized because the audio data listener may be called off the test thread.
        final List<Byte> written = java.util.Collections.synchronizedList(new ArrayList<>());
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> {
            for (byte b : bytes) written.add(b);
        });
        // Six video and six audio samples, written in full so no stall can occur.
        mp4 = new TestMp4(6, 6);
        MoviePlayerDataManagerTest.write(file, mp4.bytes, 0, mp4.bytes.length);
        player.prepare();
        holder.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        idleFor(10);
        player.start();
        idleFor(100);
        assertEquals(CachedMoviePlayer.PlayerState.PLAYING, player.state);
        assertEquals(AudioStateMachine.AudioState.PLAYING_ENABLED, player.audioRenderer.state);
        // the clock lets out the decoded sound up to one second ahead, in order
        shadowOf(player.playbackInfo.audioPlayer.outputHandler.thread.getLooper()).idle();
        List<Byte> expected = new ArrayList<>();
        // Expected bytes are the six audio samples back to back, in sample order.
        for (int i = 0; i < 6; i++) for (byte b : TestMp4.audioSample(i)) expected.add(b);
        assertEquals(expected, written);

        // Muting changes only the audio state; the player stays PLAYING and the clock keeps
        // running.
        player.setVolumeEnabled(false);
        idleFor(10);
        assertEquals(AudioStateMachine.AudioState.PLAYING_DISABLED, player.audioRenderer.state);
        assertEquals(CachedMoviePlayer.PlayerState.PLAYING, player.state);
        // 600 ms more passes the end of the 600 ms movie, so "complete" arrives with no stall
        // before it.
        idleFor(600);
        assertEquals(List.of("prepared", "complete"), listener.events);
    }

    @Test
    public void aNalUnitLongerThanItsSampleIsReportedToTheListener() throws IOException {
        // Copied, so mp4.bytes stays as generated.
        byte[] bytes = mp4.bytes.clone();
        // Overwrites the 4-byte big-endian length at the start of sample 0 with 200, more than the
        // sample holds.
        ByteBuffer.wrap(bytes).putInt(mp4.videoOffsets[0], 200);
        MoviePlayerDataManagerTest.write(file, bytes, 0, bytes.length);
        player.prepare();
        holder.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        idleFor(100);
        assertEquals(List.of("error"), listener.events);
        // The listener gets the renderer error, and its parent holds the queue-input failure that
        // caused it.
        assertEquals(AdErrorCode.VIDEO_SAMPLE_BUFFER_RENDERER_ON_ERROR, listener.errors.get(0).code);
        assertEquals(AdErrorCode.VIDEO_SAMPLE_BUFFER_RENDERER_QUEUE_INPUT_BUFFER, listener.errors.get(0).parent.code);
        assertEquals(CachedMoviePlayer.PlayerState.ERROR, player.state);
    }
}
