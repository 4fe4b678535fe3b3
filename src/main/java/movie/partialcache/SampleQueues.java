package movie.partialcache;

import java.util.List;

/**
 * Reads samples into per-track lists.
 */
public interface SampleQueues {
    /**
     * The video and the audio samples of one read, each list in file order.
     */
    public static class SamplePair {
        public final List<Sample> video;
        public final List<Sample> audio;

        public SamplePair(List<Sample> video, List<Sample> audio) {
            this.video = video;
            this.audio = audio;
        }
    }
}
