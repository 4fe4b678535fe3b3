package movie.partialcache.audio;

/**
 * Takes the decoded audio that AudioOutputThread lets out.
 */
public interface OutputListener {
}
