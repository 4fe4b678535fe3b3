/*
 * Posted by AdCheckCallback for a refused check or a failed selection, so onFailure is called on
 * the load context's handler thread rather than the check thread.
 */
package app.ad.sdk.core.load;

import ad.core.AdError2;
import app.ad.LoadCallback;

public class LoadErrorTask implements Runnable {
    public final LoadContext context;
    public final LoadCallback callback;
    public final AdError2 error;

    public LoadErrorTask(LoadContext context, LoadCallback callback, AdError2 error) {
        this.context = context;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.onFailure(error);
    }
}
