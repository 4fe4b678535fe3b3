package app.ad.request.fetch;

import android.content.Context;

import ad.net.ApiClient;

import java.util.concurrent.Executor;

/**
 * Runs plain native ad fetches on the SDK's pool.
 */
public class FetchExecutor {

    public final Context context;
    public final FetchParams params;
    public final Executor executor = ApiClient.getInstance().getExecutor();

    public FetchExecutor(Context context, FetchParams params) {
        this.context = context;
        this.params = params;
    }
}
