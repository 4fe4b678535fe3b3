package movie.partialcache;

/**
 * One compressed sample of a track. data[offset .. offset + size) holds it; timestampUs is its
 * decode time; flags are MediaCodec BUFFER_FLAG_* values. keyFrame is set on the last sample of
 * the track (the sixth constructor argument), so it marks the end of the stream.
 */
public class Sample {
    public final byte[] data;
    public final int offset;
    public final int size;
    public final long timestampUs;
    public final int flags;
    public final boolean keyFrame;

    public Sample(byte[] data, int offset, int size, long timestampUs, int flags, boolean last) {
        this.data = data;
        this.offset = offset;
        this.size = size;
        this.timestampUs = timestampUs;
        this.flags = flags;
        this.keyFrame = last;
    }
}
