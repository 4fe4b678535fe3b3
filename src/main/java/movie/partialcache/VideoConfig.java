package movie.partialcache;

/**
 * The movie header (mvhd): time scale and duration of the whole movie.
 */
public class VideoConfig {
    public final long timescale;
    public final long duration;

    public VideoConfig(long timescale, long duration) {
        this.timescale = timescale;
        this.duration = duration;
    }

    public int getDurationMs() {
        return timescale > 0 ? (int) (duration * 1000L / timescale) : 0;
    }
}
