/*
 * Unwraps a pair by returning an already completed task that holds the pair's first element. The
 * constructor ignores its owner argument.
 */
package app.nativead.video;

import ad.cache.SdkUtils;
import app.task.Mapper;
import app.task.Tuple2;

public class NativeAdExtractor implements Mapper {

    public NativeAdExtractor(NativeVideoConfig owner) {
    }

    @Override
    public Object apply(Object data) {
        Tuple2 cached = (Tuple2) data;
        return SdkUtils.completedTask(cached.first);
    }
}
