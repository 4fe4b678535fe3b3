package movie.partialcache;

import ad.core.AdError2;
import ad.core.AdErrorCode;

/**
 * Reads on from where the run stopped, when more of the file may have been downloaded.
 */
public class CacheReadTask implements Runnable {
    public final MoviePlayerDataManager manager;
    public final PlayerState state;

    public CacheReadTask(MoviePlayerDataManager manager, PlayerState state) {
        this.manager = manager;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            manager.startLoading(state, state.chain.length);
        } catch (Throwable th) {
            manager.failWith(state, new AdError2(AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_DATA_MANAGER_UNCAUGHT_EXCEPTION, null, th));
        }
    }
}
