package app.ad.sdk.core.load;

import ad.core.AdError2;
import app.ad.LoadCallback;
import app.cache.request.Request;
import app.cache.request.Slot;
import app.util.Result;

/**
 * Continues a load after the ad check: on success an ad is selected; the outcome is posted to the
 * load context's handler.
 */
public class AdCheckCallback {
    public final LoadContext context;
    public final Request request;
    public final LoadCallback callback;

    public AdCheckCallback(LoadContext context, Request request, LoadCallback callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    /**
     * error is null when the check allowed the ad.
     */
    public void onChecked(AdError2 error) {
        if (error != null) {
            context.handler.post(new LoadErrorTask(context, callback, error));
            return;
        }
        Result<Slot> selected = context.adSelector.select(request);
        if (selected.success) {
            context.handler.post(new LoadSuccessTask(context, selected.value, request, callback));
        } else {
            context.handler.post(new LoadErrorTask(context, callback, selected.error));
        }
    }
}
