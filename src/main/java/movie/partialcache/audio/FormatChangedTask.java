package movie.partialcache.audio;

import android.media.MediaFormat;

/**
 * Applies the decoder's new output format on the output thread: the current track is released and
 * the next write makes one for the format.
 */
public class FormatChangedTask implements Runnable {
    public final AudioOutputHandler owner;
    public final MediaFormat format;

    public FormatChangedTask(AudioOutputHandler owner, MediaFormat format) {
        this.owner = owner;
        this.format = format;
    }

    @Override
    public void run() {
        owner.configure(format);
    }
}
