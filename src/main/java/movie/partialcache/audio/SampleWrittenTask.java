package movie.partialcache.audio;

/**
 * Writes one block of decoded audio on the output thread.
 */
public class SampleWrittenTask implements Runnable {
    public final AudioOutputHandler owner;
    public final byte[] bytes;

    public SampleWrittenTask(AudioOutputHandler owner, byte[] bytes) {
        this.owner = owner;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        owner.write(bytes);
    }
}
