/*
 * Runnable that passes the manager's current state to the given Callback. Any Throwable, errors
 * included, is reported through manager.failWith as an uncaught-exception AdError2 instead of
 * escaping run().
 */
package movie.partialcache;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.task.Callback;

public class CacheLoaderTask implements Runnable {
    public final MoviePlayerDataManager manager;
    public final Callback loader;

    public CacheLoaderTask(
            final MoviePlayerDataManager manager,
            final Callback loader) {
        this.manager = manager;
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            loader.accept(this.manager.state);
        } catch (Throwable th) {
            manager.failWith(this.manager.state, new AdError2(AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_DATA_MANAGER_UNCAUGHT_EXCEPTION, null, th));
        }
    }
}
