/*
 * Parses one pair-entry-box entry by reading two ints from the shared byte chain, only to advance
 * past them.
 */
package movie.partialcache;

import app.util.ByteChain;

public class CacheSourceBinding extends Mp4Boxes.PairEntryBox.Entry {
    public final ByteChain cacheSource;

    public CacheSourceBinding(Mp4Boxes.PairEntryBox box, ByteChain cacheSource) {
        this.cacheSource = cacheSource;

        // both values are read and discarded
        this.cacheSource.readInt();
        this.cacheSource.readInt();
    }
}
