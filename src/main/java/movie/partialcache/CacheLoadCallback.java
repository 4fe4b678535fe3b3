/*
 * Given the loader state, attaches a fresh MovieFormatManager built from the manager's config,
 * then calls startLoading on that state with 0.
 */
package movie.partialcache;

import app.task.Callback;

public class CacheLoadCallback implements Callback {
    public final MoviePlayerDataManager manager;

    public CacheLoadCallback(
            final MoviePlayerDataManager manager) {

        this.manager = manager;
    }

    @Override
    public void accept(Object inState) {
        PlayerState state = (PlayerState)inState;

        state.metadata = new MovieFormatManager(this.manager.config);

        manager.startLoading(
                state,
                0);
    }
}
