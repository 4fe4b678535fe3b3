/*
 * Tests the partial-cache movie reader, which parses an MP4 while the file is still being written.
 * It queues decoder samples for each track as soon as they lie wholly inside the bytes already on
 * disk. The file grows in stages through write, and the manager rereads it each READ_INTERVAL_MS
 * of main-looper time. Format, errors and completion come back through the Recorder tag, while
 * samples are pulled by drain. Further tests cover a corrupt box that must fail once, and the
 * sample-table arithmetic over chunks, sizes and times.
 */
package movie.partialcache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.ad.AdLogger;
import app.cache.file.CacheFile;
import app.resource.AdManager2;
import app.resource.DefaultFileStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerDataManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Keeps the last reported duration and formats, every error, and a count of onFileRead calls;
     * durationMs starts at -1 so a missing format report shows.
     */
    static class Recorder implements Marker.Tag {
        int durationMs = -1;
        MediaFormat audio;
        MediaFormat video;
        final List<AdError2> errors = new ArrayList<>();
        int finished;

        @Override
        public void onFormatChanged(int durationMs, MediaFormat audioFormat, MediaFormat videoFormat) {
            this.durationMs = durationMs;
            this.audio = audioFormat;
            this.video = videoFormat;
        }

        @Override
        public void reportError(AdError2 error) {
            errors.add(error);
        }

        /**
         * Samples are pulled by drain instead, so this signal is ignored.
         */
        @Override
        public void onSamplesQueued() {
        }

        @Override
        public void onFileRead() {
            finished++;
        }
    }

    /** The cache file the downloader writes to, in the cache directory of the test. */
    public static CacheFile cacheFileOf(File file) {
        // The store is rooted in the file's own directory and given just its name, so the reader
        // sees the same file that write extends.
        File dir = file.getParentFile();
        return new CacheFile(new Handler(Looper.getMainLooper()),
                new DefaultFileStore(new AdManager2(dir, new AdLogger()), file.getName(), dir), null, false);
    }

    public static void write(File file, byte[] bytes, int from, int to) throws IOException {
        // A from of 0 truncates the file and any later start appends, so calls must go in order,
        // each from equal to the previous to.
        try (FileOutputStream out = new FileOutputStream(file, from > 0)) {
            out.write(bytes, from, to - from);
        }
    }

    final Recorder tag = new Recorder();
    final List<Sample> video = new ArrayList<>();
    final List<Sample> audio = new ArrayList<>();

    void drain(MoviePlayerDataManager manager) {
        // Polls each track until it is empty; the lists grow across calls, so their sizes count
        // every sample received so far.
        for (Sample s; (s = manager.pollVideoSample()) != null; ) video.add(s);
        for (Sample s; (s = manager.pollAudioSample()) != null; ) audio.add(s);
    }

    static byte[] bytesOf(Sample s) {
        // Only data from offset to offset + size belongs to the sample.
        return Arrays.copyOfRange(s.data, s.offset, s.offset + s.size);
    }

    @Test
    public void queuesOnlySamplesWhollyWithinTheDownloadedPrefix() throws IOException {
        // The asserts below expect 600 ms in all, video at 100 ms steps and audio at 50 ms steps,
        // so audio sample 5 sits at 250000 µs.
        TestMp4 mp4 = new TestMp4(6, 6);
        File file = tmp.newFile();
        MoviePlayerDataManager manager = new MoviePlayerDataManager(new AdLogger(), cacheFileOf(file), null, null,
                tag, Looper.getMainLooper());
        // the moov is cut: nothing is known yet
        int inMoov = 100;
        write(file, mp4.bytes, 0, inMoov);
        manager.start();
        shadowOf(Looper.getMainLooper()).idle();
        // With the moov box incomplete no format is reported, so durationMs keeps its initial -1.
        assertEquals(-1, tag.durationMs);

        // the chunks are V0 V1 | A0 A1 A2 | V2 V3 | A3 A4 A5 | V4 V5; the cut is inside V4
        int inV4 = mp4.videoOffsets[4] + 3;
        write(file, mp4.bytes, inMoov, inV4);
        // One read interval of looper time triggers the next read of the grown file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MoviePlayerDataManager.READ_INTERVAL_MS));
        drain(manager);
        assertEquals(600, tag.durationMs);
        assertEquals(ByteBuffer.wrap(new byte[] {0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1e}), tag.video.getByteBuffer("csd-0"));
        assertEquals(320, tag.video.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(ByteBuffer.wrap(TestMp4.AUDIO_CONFIG), tag.audio.getByteBuffer("csd-0"));
        assertEquals(44100, tag.audio.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        // The cut falls inside V4, so V0 to V3 are queued, while A3 to A5 lie before V4 in the
        // file and are complete, giving all six audio samples.
        assertEquals(4, video.size());
        assertEquals(6, audio.size());
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(TestMp4.videoSample(i), bytesOf(video.get(i)));
            assertEquals(i * 100000L, video.get(i).timestampUs);
            // sync samples are 1 and 4 (1-based)
            assertEquals(i % 3 == 0 ? MediaCodec.BUFFER_FLAG_SYNC_FRAME : 0, video.get(i).flags);
            // keyFrame is false even on the sync samples; in this run it is true only on each
            // track's last sample.
            assertFalse(video.get(i).keyFrame);
        }
        assertArrayEquals(TestMp4.audioSample(5), bytesOf(audio.get(5)));
        assertEquals(250000L, audio.get(5).timestampUs);
        // The last audio sample carries both the sync flag and END_OF_STREAM.
        assertEquals(MediaCodec.BUFFER_FLAG_SYNC_FRAME | MediaCodec.BUFFER_FLAG_END_OF_STREAM, audio.get(5).flags);
        assertTrue(audio.get(5).keyFrame);
        // Completion is not reported while V4 and V5 are missing.
        assertEquals(0, tag.finished);

        write(file, mp4.bytes, inV4, mp4.bytes.length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MoviePlayerDataManager.READ_INTERVAL_MS));
        drain(manager);
        assertEquals(6, video.size());
        assertArrayEquals(TestMp4.videoSample(5), bytesOf(video.get(5)));
        // V5 is not a sync sample, so it carries END_OF_STREAM alone.
        assertEquals(MediaCodec.BUFFER_FLAG_END_OF_STREAM, video.get(5).flags);
        assertTrue(video.get(5).keyFrame);
        // The rest of the file yields V4 and V5, one onFileRead call and no errors.
        assertEquals(1, tag.finished);
        assertTrue(tag.errors.isEmpty());
    }

    @Test
    public void aBoxOverrunningItsParentFailsTheRunOnce() throws IOException {
        TestMp4 mp4 = new TestMp4(6, 0);
        byte[] bytes = mp4.bytes.clone();
        int stsz = indexOf(bytes, "stsz");
        // Writes 1000 into the stsz box 12 bytes past its type tag, where the standard layout
        // keeps the sample count, so its table would run past the parent box.
        ByteBuffer.wrap(bytes).putInt(stsz + 12, 1000);
        File file = tmp.newFile();
        write(file, bytes, 0, bytes.length);
        MoviePlayerDataManager manager = new MoviePlayerDataManager(new AdLogger(), cacheFileOf(file), null, null,
                tag, Looper.getMainLooper());
        manager.start();
        // Even after a full second of looper time, exactly one error is reported, and no format or
        // sample is produced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, tag.errors.size());
        assertEquals(AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_DATA_MANAGER_UNCAUGHT_EXCEPTION, tag.errors.get(0).code);
        assertNull(tag.video);
        assertNull(manager.pollVideoSample());
    }

    @Test
    public void sampleTableMapsChunksSizesAndTimes() {
        // 7 samples in chunks of 3, 3 (first entry, from chunk 1) and 1 (from chunk 3); 4-bit sizes (stz2),
        // 64-bit chunk offsets (co64), two time-to-sample entries at time scale 90000; ctts and sbgp are read past
        byte[] stbl = TestMp4.box("stbl",
                TestMp4.box("stsc", TestMp4.u32(0), TestMp4.u32(2), TestMp4.u32(1), TestMp4.u32(3), TestMp4.u32(1),
                        TestMp4.u32(3), TestMp4.u32(1), TestMp4.u32(1)),
                TestMp4.box("stz2", TestMp4.u32(0), TestMp4.u32(4), TestMp4.u32(7), new byte[] {0x5a, 0x6f, 0x12, 0x30}),
                TestMp4.box("co64", TestMp4.u32(0), TestMp4.u32(3), TestMp4.u32(0), TestMp4.u32(1000),
                        TestMp4.u32(0), TestMp4.u32(2000), TestMp4.u32(0), TestMp4.u32(3000)),
                TestMp4.box("stts", TestMp4.u32(0), TestMp4.u32(2), TestMp4.u32(2), TestMp4.u32(3000),
                        TestMp4.u32(5), TestMp4.u32(4500)),
                TestMp4.box("ctts", TestMp4.u32(0), TestMp4.u32(1), TestMp4.u32(7), TestMp4.u32(0)),
                TestMp4.box("sbgp", TestMp4.u32(0), "roll".getBytes(), TestMp4.u32(1), TestMp4.u32(7), TestMp4.u32(1)));
        app.util.ByteChain chain = new app.util.ByteChain();
        // The box is appended in two pieces split at byte 20, so reading must cross from one piece
        // of the chain to the next.
        chain.append(stbl, 0, 20);
        chain.append(stbl, 20, stbl.length - 20);
        Mp4Boxes.SampleTableBox box = (Mp4Boxes.SampleTableBox) Mp4Boxes.readBox(chain, 0, chain.length);

        // 90000 is the track time scale used to turn sample durations into microseconds.
        PartialCacheManager.SampleTable table = new PartialCacheManager.SampleTable(90000, box, new AdLogger());
        assertEquals(7, table.sampleCount);
        int[] offsets = new int[7];
        int[] sizes = new int[7];
        for (int i = 0; i < 7; i++) {
            offsets[i] = table.getOffsetOfIndex(i);
            sizes[i] = table.getSampleSize(i);
        }
        assertArrayEquals(new int[] {5, 10, 6, 15, 1, 2, 3}, sizes);
        // Offsets add up sizes within a chunk: chunk 1 at 1000 holds sizes 5, 10 and 6, giving
        // 1000, 1005 and 1015; chunk 2 at 2000 holds 15, 1 and 2, giving 2000, 2015 and 2016;
        // chunk 3 at 3000 holds the last sample.
        assertArrayEquals(new int[] {1000, 1005, 1015, 2000, 2015, 2016, 3000}, offsets);
        // Times add up the stts deltas and scale them to µs with truncation: sample 1 starts at
        // 3000 ticks, 3000 × 1000000 / 90000 = 33333; sample 3 starts at 3000 + 3000 + 4500 =
        // 10500 ticks, giving 116666.
        assertEquals(33333L, table.sampleTimes[1]);
        assertEquals(116666L, table.sampleTimes[3]);
        // without stss every sample is a sync sample; the last one ends the stream
        assertEquals(MediaCodec.BUFFER_FLAG_SYNC_FRAME, table.isSyncSample(5));
        assertEquals(MediaCodec.BUFFER_FLAG_SYNC_FRAME | MediaCodec.BUFFER_FLAG_END_OF_STREAM, table.isSyncSample(6));
    }

    static int indexOf(byte[] bytes, String type) {
        byte[] t = type.getBytes();
        // Returns the first position where the four type bytes match, or -1 if they never do.
        for (int i = 0; i + 4 <= bytes.length; i++) {
            if (bytes[i] == t[0] && bytes[i + 1] == t[1] && bytes[i + 2] == t[2] && bytes[i + 3] == t[3]) return i;
        }
        return -1;
    }
}
