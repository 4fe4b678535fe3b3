package app.util;

import ad.core.AdError2;
import ad.core.AdErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded prefix of a file as a chain of chunks, read through one cursor. length counts the
 * bytes available from file offset 0. Not thread safe.
 */
public class ByteChain {
    /**
     * A read: data[offset] is the first byte. Points into a chunk when the read lies within one
     * chunk, else into a fresh copy.
     */
    public static class Bytes {
        public final byte[] data;
        public final int offset;

        public Bytes(byte[] data, int offset) {
            this.data = data;
            this.offset = offset;
        }
    }

    public final List<byte[]> chunks = new ArrayList<>();
    // file offset of each chunk's first byte
    public final List<Integer> starts = new ArrayList<>();
    public int length = 0;
    public int position = 0;

    /**
     * Adds the next downloaded bytes at the end of the chain. The bytes are copied.
     */
    public void append(byte[] data, int offset, int size) {
        if (size <= 0) return;
        byte[] chunk = new byte[size];
        System.arraycopy(data, offset, chunk, 0, size);
        chunks.add(chunk);
        starts.add(length);
        length += size;
    }

    public Result seek(int offset) {
        if (offset < 0 || offset > length) {
            return Result.ofError(new AdError2(AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_DATA_MANAGER_UNCAUGHT_EXCEPTION,
                    "seek out of range: " + offset + " / " + length));
        }
        position = offset;
        return Result.ofValue(null);
    }

    public Result<Bytes> readBytes(int size) {
        if (size < 0 || position + size > length) {
            return Result.ofError(new AdError2(AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_DATA_MANAGER_UNCAUGHT_EXCEPTION,
                    "read out of range: " + position + "+" + size + " / " + length));
        }
        if (size == 0) {
            return Result.ofValue(new Bytes(new byte[0], 0));
        }
        int index = chunkIndexOf(position);
        int inChunk = position - starts.get(index);
        byte[] chunk = chunks.get(index);
        Bytes bytes;
        if (inChunk + size <= chunk.length) {
            bytes = new Bytes(chunk, inChunk);
        } else {
            byte[] copy = new byte[size];
            int copied = 0;
            while (copied < size) {
                chunk = chunks.get(index);
                int n = Math.min(chunk.length - inChunk, size - copied);
                System.arraycopy(chunk, inChunk, copy, copied, n);
                copied += n;
                index++;
                inChunk = 0;
            }
            bytes = new Bytes(copy, 0);
        }
        position += size;
        return Result.ofValue(bytes);
    }

    /**
     * Reads a big-endian 32-bit value at the cursor. Throws when fewer than 4 bytes are left.
     */
    public int readInt() {
        Result<Bytes> r = readBytes(4);
        if (!r.success) {
            throw new IndexOutOfBoundsException(r.error.message);
        }
        byte[] d = r.value.data;
        int o = r.value.offset;
        return ((d[o] & 0xff) << 24) | ((d[o + 1] & 0xff) << 16) | ((d[o + 2] & 0xff) << 8) | (d[o + 3] & 0xff);
    }

    // index of the chunk holding file offset pos (binary search over the starts)
    public final int chunkIndexOf(int pos) {
        int lo = 0;
        int hi = starts.size() - 1;
        while (lo < hi) {
            int mid = (lo + hi + 1) / 2;
            if (starts.get(mid) <= pos) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }
}
