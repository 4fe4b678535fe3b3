/*
 * Parses MP4 boxes out of a ByteChain whose cursor is moved by seek and the read helpers. readBox
 * reads a header, has create pick a subclass from the four-character type, positions the cursor at
 * the start of the content and calls parse with the content range. Container types recurse through
 * parseChildren. The esds descriptor tree uses its own tag-and-length scheme. Bad sizes and counts
 * throw IllegalStateException, and a read past the chain throws IndexOutOfBoundsException, which
 * aborts the outer readBox.
 */
package movie.partialcache;

import app.util.ByteChain;
import app.util.Result;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * ISO base media file (MP4) boxes, read from a ByteChain. A box is read only when it lies wholly
 * within the chain; its contents are parsed for the boxes the player needs (moov, trak, mdia,
 * minf, stbl, mvhd, mdhd, hdlr, stsd with avc1/avcC and mp4a/esds, stts, ctts, stss, stsc, stsz,
 * stz2, stco, co64, sbgp); any other box keeps only its type and extent.
 */
public class Mp4Boxes {

    /**
     * The base parse does nothing, so for a type that create does not know, only the header is
     * kept and the content is stepped over.
     */
    public static class Box {
        public String type;
        // size of the whole box
        public int size;
        public final List<Box> children = new ArrayList<>();

        // parses the content [start, end); the cursor of the chain is at start
        public void parse(ByteChain chain, int start, int end) {
        }

        /**
         * Reads children back to back until fewer than 8 bytes remain; with 20 content bytes and a
         * first child of 12, a second child is read at 12, and a child running past end makes
         * readBox throw.
         */
        public final void parseChildren(ByteChain chain, int start, int end) {
            int pos = start;
            while (pos + 8 <= end) {
                Box child = readBox(chain, pos, end);
                children.add(child);
                pos += child.size;
            }
        }
    }

    // mdia, minf, dinf, edts, udta, mvex ...: boxes that only hold boxes
    public static class ContainerBox extends Box {
        @Override
        public void parse(ByteChain chain, int start, int end) {
            parseChildren(chain, start, end);
        }
    }

    // moov
    public static class MovieBox extends ContainerBox {
    }

    // trak
    public static class BoxParser extends ContainerBox {
    }

    // stbl
    public static class SampleTableBox extends ContainerBox {
    }

    // mvhd and mdhd: time scale and duration
    public static class MovieHeaderBox extends Box {
        public long timescale;
        public long duration;

        @Override
        public void parse(ByteChain chain, int start, int end) {
            // Version is the top byte of the version-and-flags int; version 1 carries 64-bit times
            // and duration, while version 0 carries 32-bit ones.
            int version = chain.readInt() >>> 24;
            if (version == 1) {
                readLong(chain); // creation time
                readLong(chain); // modification time
                timescale = readUnsignedInt(chain);
                duration = readLong(chain);
            } else {
                chain.readInt();
                chain.readInt();
                timescale = readUnsignedInt(chain);
                duration = readUnsignedInt(chain);
            }
        }
    }

    // mdhd
    public static class MediaHeaderBox extends MovieHeaderBox {
    }

    // hdlr: "vide" or "soun"
    public static class HandlerBox extends Box {
        public String handlerType;

        @Override
        public void parse(ByteChain chain, int start, int end) {
            // Each of these ints is read only to move the cursor past it.
            chain.readInt(); // version, flags
            chain.readInt(); // pre_defined
            handlerType = readType(chain);
        }
    }

    // stsd: the sample entries are its children
    public static class SampleDescriptionBox extends Box {
        @Override
        public void parse(ByteChain chain, int start, int end) {
            chain.readInt(); // version, flags
            chain.readInt(); // entry count
            // The sample entries start after the version/flags and entry-count ints, which is 8
            // bytes in.
            parseChildren(chain, start + 8, end);
        }
    }

    // avc1 / avc3: a visual sample entry, its children hold avcC
    public static class VisualSampleEntry extends Box {
        public int width;
        public int height;

        @Override
        public void parse(ByteChain chain, int start, int end) {
            // reserved (6), data reference index (2), pre_defined and reserved (16)
            chain.seek(start + 24);
            // Width and height are 16-bit values at bytes 24 and 26 of the entry content.
            width = readUnsignedShort(chain);
            height = readUnsignedShort(chain);
            // resolutions, reserved, frame count, compressor name, depth, pre_defined: 78 bytes in all
            parseChildren(chain, start + 78, end);
        }
    }

    // avcC: the decoder configuration record
    public static class AvcConfigBox extends Box {
        public final List<byte[]> sequenceParameterSets = new ArrayList<>();
        public final List<byte[]> pictureParameterSets = new ArrayList<>();

        @Override
        public void parse(ByteChain chain, int start, int end) {
            readUnsignedByte(chain); // configuration version
            readUnsignedByte(chain); // profile
            readUnsignedByte(chain); // profile compatibility
            readUnsignedByte(chain); // level
            readUnsignedByte(chain); // NAL unit length size - 1 (the renderer takes 4-byte lengths)
            // Only the low 5 bits give the SPS count; each set is a 16-bit length followed by that
            // many bytes.
            int spsCount = readUnsignedByte(chain) & 0x1f;
            for (int i = 0; i < spsCount; i++) {
                sequenceParameterSets.add(readArray(chain, readUnsignedShort(chain)));
            }
            // The PPS count uses the whole byte, and each set is again length-prefixed.
            int ppsCount = readUnsignedByte(chain);
            for (int i = 0; i < ppsCount; i++) {
                pictureParameterSets.add(readArray(chain, readUnsignedShort(chain)));
            }
        }
    }

    // mp4a: an audio sample entry, its children hold esds
    public static class AudioSampleEntry extends Box {
        public int channelCount;
        public int sampleRate;

        @Override
        public void parse(ByteChain chain, int start, int end) {
            // reserved (6), data reference index (2)
            chain.seek(start + 8);
            // Version of the sound description, which decides how many extra bytes come before the
            // child boxes.
            int version = readUnsignedShort(chain);
            chain.seek(start + 16);
            // Channel count at byte 16, after version (2), revision (2) and vendor (4).
            channelCount = readUnsignedShort(chain);
            chain.seek(start + 24);
            // The rate is 16.16 fixed point and only the integer part is kept, so 0xAC440000 gives
            // 44100.
            sampleRate = (int) (readUnsignedInt(chain) >>> 16);
            // sound description versions 1 and 2 carry 16 and 36 more bytes
            int skip = version == 1 ? 16 : (version == 2 ? 36 : 0);
            // 28 is the 24 bytes before the rate plus the 4-byte rate; with version 1 the children
            // start at byte 44.
            parseChildren(chain, start + 28 + skip, end);
        }
    }

    // esds: the elementary stream descriptor tree
    public static class EsdsBox extends Box {
        public Descriptor descriptor;

        public static class Descriptor {
            public int tag;
            public final List<Descriptor> children = new ArrayList<>();

            // the cursor is at the first content byte
            public void parse(ByteChain chain, int start, int end) {
            }

            public final void parseChildren(ByteChain chain, int start, int end) {
                int pos = start;
                // A descriptor needs at least a tag and one size byte, so fewer than 2 remaining
                // bytes end the loop.
                while (pos + 2 <= end) {
                    chain.seek(pos);
                    int tag = readUnsignedByte(chain);
                    int size = 0;
                    int headerSize = 1;
                    // Size bytes carry 7 bits each, with the high bit meaning another follows, up
                    // to 4; 0x80 0x80 0x80 0x22 gives size 34 with a 5-byte header, and 0x19 gives
                    // 25 with a 2-byte header.
                    for (int i = 0; i < 4; i++) {
                        int b = readUnsignedByte(chain);
                        headerSize++;
                        size = (size << 7) | (b & 0x7f);
                        if ((b & 0x80) == 0) break;
                    }
                    int contentStart = pos + headerSize;
                    int contentEnd = contentStart + size;
                    if (contentEnd > end) {
                        throw new IllegalStateException("descriptor 0x" + Integer.toHexString(tag) + " overruns its parent");
                    }
                    // Tags other than 3, 4 and 5 become plain Descriptors whose content is
                    // skipped.
                    Descriptor child = tag == 3 ? new EsDescriptor()
                            : tag == 4 ? new DecoderConfigDescriptor()
                            : tag == 5 ? new DecoderSpecificInfo()
                            : new Descriptor();
                    child.tag = tag;
                    // After the size bytes, the cursor already sits at contentStart, as parse
                    // expects.
                    child.parse(chain, contentStart, contentEnd);
                    children.add(child);
                    pos = contentEnd;
                }
            }
        }

        // ES_Descriptor (tag 3)
        public static class EsDescriptor extends Descriptor {
            @Override
            public void parse(ByteChain chain, int start, int end) {
                readUnsignedShort(chain); // ES_ID
                int flags = readUnsignedByte(chain);
                // pos follows ES_ID (2) and flags (1); the flag bits add a 2-byte dependency ID, a
                // length-prefixed URL and a 2-byte OCR ID, so a URL of length 10 alone moves pos
                // to start + 14.
                int pos = start + 3;
                if ((flags & 0x80) != 0) pos += 2; // depends on ES_ID
                if ((flags & 0x40) != 0) {
                    chain.seek(pos);
                    pos += 1 + readUnsignedByte(chain); // URL
                }
                if ((flags & 0x20) != 0) pos += 2; // OCR ES_ID
                parseChildren(chain, pos, end);
            }
        }

        // DecoderConfigDescriptor (tag 4)
        public static class DecoderConfigDescriptor extends Descriptor {
            /**
             * The children begin 13 bytes in, and parseChildren seeks to each one itself, so the
             * cursor left after the header does not matter.
             */
            @Override
            public void parse(ByteChain chain, int start, int end) {
                // object type (1), stream type (1), buffer size (3), max and average bit rate (4 + 4)
                parseChildren(chain, start + 13, end);
            }
        }

        // DecoderSpecificInfo (tag 5): for AAC the AudioSpecificConfig
        public static class DecoderSpecificInfo extends Descriptor {
            public byte[] info;

            @Override
            public void parse(ByteChain chain, int start, int end) {
                // Copies the whole content, whatever its length, so the full AudioSpecificConfig
                // is kept.
                info = readArray(chain, end - start);
            }
        }

        @Override
        public void parse(ByteChain chain, int start, int end) {
            chain.readInt(); // version, flags
            // The root holds the top-level descriptors, and its own tag stays 0.
            descriptor = new Descriptor();
            descriptor.parseChildren(chain, start + 4, end);
        }
    }

    // stts
    public static class TimeToSampleBox extends Box {
        public static class Entry {
            public int sampleCount;
            public int sampleDelta;
        }

        public final List<Entry> entries = new ArrayList<>();

        @Override
        public void parse(ByteChain chain, int start, int end) {
            chain.readInt(); // version, flags
            // Entries are 8 bytes each, and the room is the content minus the version/flags and
            // count ints.
            int count = readCount(chain, 8, end - start - 8);
            for (int i = 0; i < count; i++) {
                entries.add(new CacheSourceHolder(this, chain));
            }
        }
    }

    // ctts: composition offsets, read past
    public static class PairEntryBox extends Box {
        public static class Entry {
        }

        public final List<Entry> entries = new ArrayList<>();

        @Override
        public void parse(ByteChain chain, int start, int end) {
            chain.readInt(); // version, flags
            // Same 8-byte entries and room as stts.
            int count = readCount(chain, 8, end - start - 8);
            for (int i = 0; i < count; i++) {
                entries.add(new CacheSourceBinding(this, chain));
            }
        }
    }

    // sbgp: sample to group, read past
    public static class PairEntryListBox extends Box {
        public static class Entry {
        }

        public final List<Entry> entries = new ArrayList<>();

        @Override
        public void parse(ByteChain chain, int start, int end) {
            int version = chain.readInt() >>> 24;
            chain.readInt(); // grouping type
            int headerSize = 8;
            if (version == 1) {
                chain.readInt(); // grouping type parameter
                headerSize = 12;
            }
            // The room leaves out the version/flags, the grouping type, the parameter in version 1
            // and the count int.
            int count = readCount(chain, 8, end - start - headerSize - 4);
            for (int i = 0; i < count; i++) {
                entries.add(new CacheSourceWrapper(this, chain));
            }
        }
    }

    // stsc
    public static class SampleToChunkBox extends Box {
        public static class Entry {
            public int firstChunk;
            public int samplesPerChunk;
        }

        public final List<Entry> entries = new ArrayList<>();

        @Override
        public void parse(ByteChain chain, int start, int end) {
            chain.readInt(); // version, flags
            // stsc entries are 12 bytes; the sample description index is read to advance the
            // cursor but is not kept.
            int count = readCount(chain, 12, end - start - 8);
            for (int i = 0; i < count; i++) {
                Entry entry = new Entry();
                entry.firstChunk = chain.readInt();
                entry.samplesPerChunk = chain.readInt();
                chain.readInt(); // sample description index
                entries.add(entry);
            }
        }
    }

    // stsz
    public static class SampleSizeBox extends Box {
        public int sampleSize;
        public int sampleCount;
        // null when all samples have sampleSize
        public int[] entrySizes;

        @Override
        public void parse(ByteChain chain, int start, int end) {
            chain.readInt(); // version, flags
            sampleSize = chain.readInt();
            sampleCount = chain.readInt();
            // A nonzero sampleSize means every sample has that size, so no per-sample table
            // follows.
            if (sampleSize == 0) {
                // The product is computed in long so that a huge count cannot wrap, as 0x40000000
                // * 4 would to 0 in int.
                if (sampleCount < 0 || (long) sampleCount * 4 > end - start - 12) {
                    throw new IllegalStateException("stsz sample count " + sampleCount + " overruns the box");
                }
                entrySizes = new int[sampleCount];
                for (int i = 0; i < sampleCount; i++) {
                    entrySizes[i] = chain.readInt();
                }
            }
        }
    }

    // stz2: compact sample sizes of 4, 8 or 16 bits
    public static class SampleSizeArrayBox extends Box {
        public int[] sizes;

        @Override
        public void parse(ByteChain chain, int start, int end) {
            chain.readInt(); // version, flags
            // The field size is the low byte of this int, and the 24 bits above it are reserved.
            int fieldSize = chain.readInt() & 0xff;
            int count = chain.readInt();
            // Compares bits needed with bits available; 5 sizes of 4 bits need 20 bits, so at
            // least 3 content bytes after the 12-byte header.
            if (count < 0 || (long) count * fieldSize > (long) (end - start - 12) * 8) {
                throw new IllegalStateException("stz2 sample count " + count + " overruns the box");
            }
            sizes = new int[count];
            for (int i = 0; i < count; i++) {
                if (fieldSize == 4) {
                    int b = readUnsignedByte(chain);
                    // Two 4-bit sizes share a byte, high nibble first; with an odd count the last
                    // low nibble is ignored.
                    sizes[i] = b >> 4;
                    if (++i < count) sizes[i] = b & 0x0f;
                } else if (fieldSize == 8) {
                    sizes[i] = readUnsignedByte(chain);
                } else {
                    // Any field size other than 4 or 8 is read as 16 bits.
                    sizes[i] = readUnsignedShort(chain);
                }
            }
        }
    }

    // stco
    public static class ChunkOffsetBox extends Box {
        public final List<Long> offsets = new ArrayList<>();

        @Override
        public void parse(ByteChain chain, int start, int end) {
            chain.readInt(); // version, flags
            // Offsets are unsigned 32-bit, so 4 bytes each.
            int count = readCount(chain, 4, end - start - 8);
            for (int i = 0; i < count; i++) {
                offsets.add(readUnsignedInt(chain));
            }
        }
    }

    // co64
    public static class ChunkOffset64Box extends Box {
        public final List<Long> offsets = new ArrayList<>();

        @Override
        public void parse(ByteChain chain, int start, int end) {
            chain.readInt(); // version, flags
            // 64-bit offsets take 8 bytes each.
            int count = readCount(chain, 8, end - start - 8);
            for (int i = 0; i < count; i++) {
                offsets.add(readLong(chain));
            }
        }
    }

    // stss: 1-based numbers of the sync samples
    public static class SyncSampleBox extends Box {
        public final List<Integer> sampleNumbers = new ArrayList<>();

        @Override
        public void parse(ByteChain chain, int start, int end) {
            chain.readInt(); // version, flags
            // 4 bytes per sample number.
            int count = readCount(chain, 4, end - start - 8);
            for (int i = 0; i < count; i++) {
                sampleNumbers.add(chain.readInt());
            }
        }
    }

    /**
     * Types not listed come back as a plain Box, whose content is skipped.
     */
    public static Box create(String type) {
        switch (type) {
            case "moov": return new MovieBox();
            case "trak": return new BoxParser();
            case "mdia":
            case "minf":
            case "dinf":
            case "edts":
            case "mvex": return new ContainerBox();
            case "stbl": return new SampleTableBox();
            case "mvhd": return new MovieHeaderBox();
            case "mdhd": return new MediaHeaderBox();
            case "hdlr": return new HandlerBox();
            case "stsd": return new SampleDescriptionBox();
            case "avc1":
            case "avc3": return new VisualSampleEntry();
            case "avcC": return new AvcConfigBox();
            case "mp4a": return new AudioSampleEntry();
            case "esds": return new EsdsBox();
            case "stts": return new TimeToSampleBox();
            case "ctts": return new PairEntryBox();
            case "sbgp": return new PairEntryListBox();
            case "stsc": return new SampleToChunkBox();
            case "stsz": return new SampleSizeBox();
            case "stz2": return new SampleSizeArrayBox();
            case "stco": return new ChunkOffsetBox();
            case "co64": return new ChunkOffset64Box();
            case "stss": return new SyncSampleBox();
            default: return new Box();
        }
    }

    // type and extent of a box, read from its header
    public static class BoxHeader {
        public String type;
        public int headerSize;
        // -1 while the header itself is not yet in the chain
        public int size;
    }

    /**
     * Reads the header at offset. A size-0 box (it runs to the end of the file) gets the largest
     * size an int offset allows.
     */
    public static BoxHeader readHeader(ByteChain chain, int offset) {
        BoxHeader header = new BoxHeader();
        // -1 tells callers that the header is not yet fully in the chain, so they should wait
        // rather than fail.
        header.size = -1;
        if (offset + 8 > chain.length) {
            return header;
        }
        chain.seek(offset);
        long size = readUnsignedInt(chain);
        header.type = readType(chain);
        header.headerSize = 8;
        // Size 1 means a 64-bit size follows the type, making the header 16 bytes.
        if (size == 1) {
            if (offset + 16 > chain.length) {
                return header;
            }
            size = readLong(chain);
            header.headerSize = 16;
        } else if (size == 0) {
            // Chosen so that offset + size equals Integer.MAX_VALUE exactly, with no overflow.
            size = Integer.MAX_VALUE - offset;
        }
        // A size smaller than its header, or one that would carry offset + size past int range,
        // throws; offset 100 with size 2^31 fails here.
        if (size < header.headerSize || size > Integer.MAX_VALUE - offset) {
            throw new IllegalStateException("bad size " + size + " of box '" + header.type + "' at " + offset);
        }
        header.size = (int) size;
        return header;
    }

    /**
     * Reads the whole box at offset, which must lie within [offset, end) and within the chain.
     */
    public static Box readBox(ByteChain chain, int offset, int end) {
        BoxHeader header = readHeader(chain, offset);
        // The box must end within both the parent's end and the bytes downloaded so far.
        if (header.size < 0 || offset + header.size > end || offset + header.size > chain.length) {
            throw new IllegalStateException("box '" + header.type + "' at " + offset + " is incomplete");
        }
        Box box = create(header.type);
        box.type = header.type;
        box.size = header.size;
        // The content starts after the 8- or 16-byte header, and the cursor is put there because
        // the parse methods read from it.
        int start = offset + header.headerSize;
        chain.seek(start);
        box.parse(chain, start, offset + header.size);
        return box;
    }

    public static int readCount(ByteChain chain, int entrySize, int room) {
        int count = chain.readInt();
        // Checked before any entries are read or stored, and the long product keeps a large count
        // from wrapping.
        if (count < 0 || (long) count * entrySize > room) {
            throw new IllegalStateException("entry count " + count + " overruns the box");
        }
        return count;
    }

    public static String readType(ByteChain chain) {
        ByteChain.Bytes b = read(chain, 4);
        // ISO-8859-1 maps each byte to one char, so the type is always four chars.
        return new String(b.data, b.offset, 4, StandardCharsets.ISO_8859_1);
    }

    public static long readUnsignedInt(ByteChain chain) {
        return chain.readInt() & 0xffffffffL;
    }

    /**
     * High word first; a value with its top bit set comes back as a negative long.
     */
    public static long readLong(ByteChain chain) {
        long high = readUnsignedInt(chain);
        return (high << 32) | readUnsignedInt(chain);
    }

    public static int readUnsignedByte(ByteChain chain) {
        ByteChain.Bytes b = read(chain, 1);
        return b.data[b.offset] & 0xff;
    }

    public static int readUnsignedShort(ByteChain chain) {
        ByteChain.Bytes b = read(chain, 2);
        return ((b.data[b.offset] & 0xff) << 8) | (b.data[b.offset + 1] & 0xff);
    }

    public static byte[] readArray(ByteChain chain, int size) {
        ByteChain.Bytes b = read(chain, size);
        // The result is a new array of exactly size bytes and does not share b.data.
        byte[] copy = new byte[size];
        System.arraycopy(b.data, b.offset, copy, 0, size);
        return copy;
    }

    public static ByteChain.Bytes read(ByteChain chain, int size) {
        Result<ByteChain.Bytes> r = chain.readBytes(size);
        if (!r.success) {
            // Turning a failed read into an exception lets the parsers skip checking every read;
            // the exception ends the whole readBox.
            throw new IndexOutOfBoundsException(r.error.message);
        }
        return r.value;
    }
}
