/*
 * Parses one pair-entry-list-box entry by reading two ints from the shared byte chain, only to
 * advance past them.
 */
package movie.partialcache;

import app.util.ByteChain;

public class CacheSourceWrapper extends Mp4Boxes.PairEntryListBox.Entry {
    public final ByteChain cacheSource;
    public CacheSourceWrapper(Mp4Boxes.PairEntryListBox box, ByteChain cacheSource) {
        this.cacheSource = cacheSource;

        // both values are read and discarded
        this.cacheSource.readInt();
        this.cacheSource.readInt();
    }
}
