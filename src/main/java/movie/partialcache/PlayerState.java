package movie.partialcache;

import app.ad.sdk.core.player.partialcache.FetchState;
import app.util.ByteChain;

/**
 * One run of the data manager, from start() to release: the bytes read so far, the parsed
 * movie and where reading goes on.
 */
public class PlayerState {
    public final FetchState fetchState;
    public final ByteChain chain = new ByteChain();
    public MovieFormatManager metadata;
    // file offset of the next top-level box to look at while the moov is not parsed yet
    public int boxOffset = 0;
    // set once the moov has been parsed and the formats reported
    public boolean formatReported = false;
    // set by release or failure; a released run does nothing more
    public boolean released = false;

    public PlayerState(FetchState fetchState) {
        this.fetchState = fetchState;
    }
}
