package movie.partialcache;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Build;

import app.ad.AdLogger;

/*
 * this object reads mdat sample sizes / offsets from a byteChain.
 *
 * it will help determine if the coming cache has enough bytes to parse one sample (correctly).
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MovieFormatManager extends PartialCacheManager implements SampleQueues {

    public MovieFormatManager(AdLogger logger) {
        super(logger);
    }

    public MediaFormat videoFormat;
    public MediaFormat audioFormat;
}
