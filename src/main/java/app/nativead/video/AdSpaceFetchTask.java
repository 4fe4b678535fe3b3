package app.nativead.video;

import android.content.Context;

import app.task.Mapper;

import java.io.File;

/**
 * Runs after the poster (media) file is cached: hands on the cached file, named by the digest of
 * its URL.
 */
public class AdSpaceFetchTask implements Mapper {

    public final DeviceInfo owner;
    public final Context context;
    public final String digest;
    public final File target;

    public AdSpaceFetchTask(DeviceInfo owner, Context context, String digest, File target) {
        this.owner = owner;
        this.context = context;
        this.digest = digest;
        this.target = target;
    }

    @Override
    public Object apply(Object file) {
        return ad.cache.SdkUtils.completedTask(owner.getCacheFile(digest));
    }
}
