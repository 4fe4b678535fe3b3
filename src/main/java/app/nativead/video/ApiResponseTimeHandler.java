/*
 * Maps a cached ad to a chained task. It logs the time elapsed since the owner's start time and
 * prepares the ad's poster image into a cache file. Once that preparation finishes, it runs a
 * fetch task for the same file.
 */
package app.nativead.video;

import android.content.Context;

import ad.cache.SdkUtils;
import app.ad.model.CachedAd;
import app.task.Cancelable;
import app.task.Deferred;
import app.task.Mapper;

import java.io.File;

public class ApiResponseTimeHandler implements Mapper {

    public final Context context;
    public final NativeVideoConfig owner;

    public ApiResponseTimeHandler(NativeVideoConfig owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Object apply(Object resource) {
        CachedAd cached = (CachedAd) resource;
        SdkUtils.logFormatted("ApiResponseTimeEvent", System.currentTimeMillis() - owner.startTime);
        // The hashed image URL serves as both the cache file name and the key given to
        // AdSpaceFetchTask, so both steps refer to the same file.
        String digit = SdkUtils.hashedFileName(cached.imageUrl);
        File target = owner.owner.getCacheFile(digit);
        Cancelable posterImageTask = owner.owner.prepareAd(cached, context, target);
        AdSpaceFetchTask resourceTask = new AdSpaceFetchTask(owner.owner, context, digit, target);
        // The cast assumes prepareAd returns a Deferred, since only a Deferred can chain the fetch
        // task after it.
        return ((Deferred) posterImageTask).then(resourceTask);
    }
}
