/*
 * Pairs an ad response with its video data by wrapping the response as a finished task and
 * combining it with the task NativeVideoConfig builds from the same response.
 */
package app.nativead.video;

import ad.cache.SdkUtils;
import app.ads.model.AdResponse;
import app.task.Cancelable;
import app.task.Mapper;

public class ResponseMapper implements Mapper {

    public ResponseMapper(NativeVideoConfig owner) {
    }

    @Override
    public Object apply(Object result) {
        AdResponse data = (AdResponse) result;

        Cancelable dataTask = SdkUtils.completedTask(data);
        return SdkUtils.combineTasks(dataTask, NativeVideoConfig.buildVideoData(data));
    }
}
