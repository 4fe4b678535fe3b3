/*
 * Chooses between a cached result and a fresh network fetch. A non-null pair yields a completed
 * task with the pair's first element, while null starts an ad fetch for the owner's space id and
 * key. The fetch runs on the executor and reports through an AdLoadCallback, which receives the
 * Deferred that is returned at once.
 */
package app.nativead.video;

import android.content.Context;

import ad.cache.SdkUtils;
import app.ad.request.fetch.FetchExecutor;
import app.ad.request.fetch.FetchParams;
import app.ad.request.fetch.FetchRunnable;
import app.task.Cancelable;
import app.task.Deferred;
import app.task.Mapper;
import app.task.Tuple2;

import java.util.Objects;

public class NativeVideoLoader implements Mapper {

    public final NativeVideoConfig owner;

    public NativeVideoLoader(NativeVideoConfig owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object cached) {
        Tuple2 data = (Tuple2) cached;

        return data != null ?
                SdkUtils.completedTask(data.first) :
                loadSimpleImage(owner);
    }

    private static Cancelable loadSimpleImage(final NativeVideoConfig owner) {
        Context context = owner.contextRef.get();
        final Deferred response = new Deferred<>();
        int spaceId = owner.spaceId;
        String spaceKey = owner.spaceKey;
        // The context reference can yield null, so this fails fast with a NullPointerException
        // before the SDK context is set or a fetch is queued.
        Objects.requireNonNull(context);
        SdkUtils.setAppContext(context);
        // Load ad
        FetchParams params = new FetchParams(context, spaceId, spaceKey);
        FetchExecutor fetchExecutor = new FetchExecutor(context, params);
        AdLoadCallback callback = new AdLoadCallback(owner, response);
        fetchExecutor.executor.execute(new FetchRunnable(fetchExecutor, callback));
        return response;
    }
}
