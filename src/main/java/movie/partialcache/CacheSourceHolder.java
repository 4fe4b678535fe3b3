/*
 * Parses one time-to-sample entry from the byte chain, reading the sample count first and the
 * sample delta second.
 */
package movie.partialcache;

import app.util.ByteChain;

public class CacheSourceHolder extends Mp4Boxes.TimeToSampleBox.Entry {
    public final ByteChain cacheSource;

    public CacheSourceHolder(Mp4Boxes.TimeToSampleBox boxParser, ByteChain cacheSource) {
        this.cacheSource = cacheSource;

        this.sampleCount = this.cacheSource.readInt();
        this.sampleDelta = this.cacheSource.readInt();
    }
}
