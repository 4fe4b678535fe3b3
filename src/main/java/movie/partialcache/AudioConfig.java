package movie.partialcache;

/**
 * The sound track's sample entry (mp4a and its esds): set only when the movie has a sound track.
 */
public class AudioConfig {
    public final String mimeType;
    public final int sampleRate;
    public final int channelCount;
    // AudioSpecificConfig from the esds decoder specific info, or null
    public final byte[] decoderSpecificInfo;

    public AudioConfig(String mimeType, int sampleRate, int channelCount, byte[] decoderSpecificInfo) {
        this.mimeType = mimeType;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.decoderSpecificInfo = decoderSpecificInfo;
    }
}
