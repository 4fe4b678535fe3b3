/*
 * Builds an MP4 byte image in memory for tests and records the absolute file offset of every video
 * and audio sample it writes. The constructor writes ftyp, then a moov built with placeholder
 * chunk offsets to learn where mdat begins, then fills mdat chunk by chunk and rebuilds moov with
 * the real offsets. moov, trak and the sample tables are nested byte arrays built bottom-up
 * through box, which puts an 8-byte size-and-type header before each body; u32, u32s and u16 write
 * big-endian integers.
 */
package movie.partialcache;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Writes a small MP4 for the tests: ftyp, moov (mvhd; an avc1 video track at time scale 1000,
 * VIDEO_DELTA ms a sample, two samples a chunk, every third sample a sync sample; optionally an
 * mp4a sound track at time scale 1000 with 3 samples a chunk), then mdat with the chunks
 * interleaved (video chunk, audio chunk, ...). Video sample i is one AVCC NAL unit of 5 bytes,
 * {0x65|0x41, i, i, i, i}, behind its 4-byte length; audio sample i is 6 bytes of value 0x80+i.
 */
public final class TestMp4 {
    public static final int VIDEO_DELTA = 100;
    public static final int AUDIO_DELTA = 50;
    public static final byte[] SPS = {0x67, 0x42, 0x00, 0x1e};
    public static final byte[] PPS = {0x68, (byte) 0xce, 0x38, (byte) 0x80};
    public static final byte[] AUDIO_CONFIG = {0x12, 0x10};

    public final byte[] bytes;
    // file offset and size of every video / audio sample
    public final int[] videoOffsets;
    public final int[] audioOffsets;

    public TestMp4(int videoCount, int audioCount) {
        videoOffsets = new int[videoCount];
        audioOffsets = new int[audioCount];
        // Brand "isom" and minor version 0x200 make a 16-byte box: 8 header bytes plus 8 body
        // bytes.
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), u32(0x200));
        // the moov does not change size with the offsets, so it is written twice
        byte[] moov = moov(videoCount, audioCount, new int[(videoCount + 1) / 2], new int[(audioCount + 2) / 3]);
        // This holds only because the placeholder moov has as many stco entries as the final one,
        // so both have the same length.
        int mdatStart = ftyp.length + moov.length;
        ByteArrayOutputStream mdat = new ByteArrayOutputStream();
        int[] videoChunks = new int[(videoCount + 1) / 2];
        int[] audioChunks = new int[(audioCount + 2) / 3];
        int v = 0;
        int a = 0;
        // Each chunk index writes up to two video samples, then up to three audio samples, until
        // both tracks are used up. With 5 video and 4 audio samples, mdat holds V0 V1 A0 A1 A2, V2
        // V3 A3, V4: three video chunks and two audio chunks, matching the array sizes (5+1)/2 and
        // (4+2)/3.
        for (int chunk = 0; v < videoCount || a < audioCount; chunk++) {
            if (v < videoCount) {
                // The 8 skips mdat's own header; a chunk's offset is that of its first sample.
                videoChunks[chunk] = mdatStart + 8 + mdat.size();
                for (int i = 0; i < 2 && v < videoCount; i++, v++) {
                    videoOffsets[v] = mdatStart + 8 + mdat.size();
                    mdat.writeBytes(videoSample(v));
                }
            }
            if (a < audioCount) {
                audioChunks[chunk] = mdatStart + 8 + mdat.size();
                for (int i = 0; i < 3 && a < audioCount; i++, a++) {
                    audioOffsets[a] = mdatStart + 8 + mdat.size();
                    mdat.writeBytes(audioSample(a));
                }
            }
        }
        // Rebuilt with the filled chunk offsets at the same length, so mdatStart and the recorded
        // sample offsets still hold.
        moov = moov(videoCount, audioCount, videoChunks, audioChunks);
        bytes = concat(ftyp, moov, box("mdat", mdat.toByteArray()));
    }

    public static byte[] videoSample(int i) {
        // Nine bytes: the 4-byte length 5, a NAL header byte (0x65 for samples 0, 3, 6, ...,
        // matching the 1-based stss entries 1, 4, 7, ...), then four copies of the index cut to a
        // byte.
        return new byte[] {0, 0, 0, 5, (byte) (i % 3 == 0 ? 0x65 : 0x41), (byte) i, (byte) i, (byte) i, (byte) i};
    }

    public static byte[] audioSample(int i) {
        byte[] s = new byte[6];
        // The value is cut to a byte, so from sample 128 on it wraps round to 0x00 and up.
        java.util.Arrays.fill(s, (byte) (0x80 + i));
        return s;
    }

    static byte[] moov(int videoCount, int audioCount, int[] videoChunks, int[] audioChunks) {
        // Version 0: creation and modification times 0, time scale 1000, duration videoCount * 100
        // ms; the 80 zero bytes fill rate, volume, reserved, matrix, pre-defined and next track
        // id.
        byte[] mvhd = box("mvhd", u32(0), u32(0), u32(0), u32(1000), u32(videoCount * VIDEO_DELTA), new byte[80]);
        // ceil(videoCount / 3) entries, e.g. 7 samples give 1, 4, 7.
        int[] syncs = new int[(videoCount + 2) / 3];
        for (int i = 0; i < syncs.length; i++) syncs[i] = 3 * i + 1;
        // Bytes 1 to 3 repeat the SPS profile, compatibility and level bytes; 0xff sets 4-byte NAL
        // lengths, matching videoSample's prefix, and 0xe1 declares one SPS.
        byte[] avcC = box("avcC", new byte[] {1, 0x42, 0, 0x1e, (byte) 0xff, (byte) 0xe1}, u16(SPS.length), SPS,
                new byte[] {1}, u16(PPS.length), PPS);
        // A 320x180 visual sample entry with data reference index 1; the 50 zero bytes cover
        // resolution, frame count, compressor name, depth and pre-defined fields.
        byte[] avc1 = box("avc1", new byte[6], u16(1), new byte[16], u16(320), u16(180), new byte[50], avcC);
        byte[] video = trak("vide", videoCount * VIDEO_DELTA, avc1, videoCount, VIDEO_DELTA, 2, 9,
                box("stss", u32(0), u32(syncs.length), u32s(syncs)), videoChunks);
        if (audioCount == 0) {
            return box("moov", mvhd, video);
        }
        // Descriptor lengths add up: tag 4's 17 bytes are 13 fixed bytes plus tag 5's 2-byte
        // header and 2-byte config; tag 3's 25 are ES id and flags (3), tag 4 with its header (19)
        // and tag 6 (3).
        byte[] esds = box("esds", u32(0),
                new byte[] {3, 25, 0, 1, 0},
                new byte[] {4, 17, 0x40, 0x15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                new byte[] {5, 2}, AUDIO_CONFIG,
                new byte[] {6, 1, 2});
        // Two channels of 16 bits, with 44100 in 16.16 fixed point, so it sits in the upper half
        // of the word.
        byte[] mp4a = box("mp4a", new byte[6], u16(1), new byte[8], u16(2), u16(16), u32(0), u32(44100 << 16), esds);
        byte[] audio = trak("soun", audioCount * AUDIO_DELTA, mp4a, audioCount, AUDIO_DELTA, 3, 6, new byte[0], audioChunks);
        return box("moov", mvhd, video, audio);
    }

    static byte[] trak(String handler, int duration, byte[] sampleEntry, int count, int delta, int perChunk,
                       int size, byte[] stss, int[] chunks) {
        int[] sizes = new int[count];
        java.util.Arrays.fill(sizes, size);
        // stts holds one run of count samples, each of delta ticks; stsc holds one entry, from
        // chunk 1 on, with perChunk samples and description 1; stco takes the chunk offsets as
        // given.
        byte[] stbl = box("stbl",
                box("stsd", u32(0), u32(1), sampleEntry),
                box("stts", u32(0), u32(1), u32(count), u32(delta)),
                stss,
                box("stsc", u32(0), u32(1), u32(1), u32(perChunk), u32(1)),
                box("stsz", u32(0), u32(0), u32(count), u32s(sizes)),
                box("stco", u32(0), u32(chunks.length), u32s(chunks)));
        // mdhd uses time scale 1000 like mvhd; hdlr's 13 zero bytes are three reserved words and
        // an empty, null-terminated name.
        return box("trak", box("mdia",
                box("mdhd", u32(0), u32(0), u32(0), u32(1000), u32(duration), u32(0)),
                box("hdlr", u32(0), u32(0), handler.getBytes(StandardCharsets.US_ASCII), new byte[13]),
                box("minf", stbl)));
    }

    public static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        // The 32-bit size counts the 8 header bytes, so an empty body gives 8.
        return concat(u32(8 + body.length), type.getBytes(StandardCharsets.US_ASCII), body);
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    public static byte[] u32(int v) {
        return ByteBuffer.allocate(4).putInt(v).array();
    }

    static byte[] u32s(int[] v) {
        ByteBuffer b = ByteBuffer.allocate(4 * v.length);
        for (int x : v) b.putInt(x);
        return b.array();
    }

    static byte[] u16(int v) {
        // Only the low 16 bits are kept, high byte first.
        return new byte[] {(byte) (v >> 8), (byte) v};
    }
}
