package movie.partialcache;

import ad.core.AdError2;
import android.media.MediaFormat;

public interface Marker {
    public interface TagTask {
    }

    /**
     * The player side of the data manager. onFormatChanged gets the duration in ms, then the
     * sound track's format (null without one), then the video format.
     */
    public interface Tag {
        void onFormatChanged(int durationMs, MediaFormat audioFormat, MediaFormat videoFormat);

        void reportError(AdError2 error);

        // new samples were queued
        void onSamplesQueued();

        // the whole file has been read
        void onFileRead();
    }
}
