/*
 * Posted by AdCheckCallback once AdSelector has acquired a slot, so the callback gets exactly one
 * of onSuccess or onFailure.
 */
package app.ad.sdk.core.load;

import app.ad.LoadCallback;
import app.cache.request.Loader;
import app.cache.request.Request;
import app.cache.request.Slot;
import app.util.Result;

/**
 * Builds the loader of the selected ad on the handler's thread and hands it to the callback.
 */
public class LoadSuccessTask implements Runnable {
    public final LoadContext context;
    public final Slot slot;
    public final Request request;
    public final LoadCallback callback;

    public LoadSuccessTask(LoadContext context, Slot slot, Request request, LoadCallback callback) {
        this.context = context;
        this.slot = slot;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Runs on the handler's thread, so loader creation happens there rather than on the check
        // thread where selection ran.
        Result<Loader> loader = context.requestFactory.createLoader(slot, request, false);
        if (loader.success) {
            callback.onSuccess(loader.value);
        } else {
            callback.onFailure(loader.error);
        }
    }
}
