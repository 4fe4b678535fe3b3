package movie.partialcache.audio;

import android.media.MediaFormat;

import media.codec.async.CodecWrapper;
import media.codec.async.OutputBuffer;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * The audio decoder's output in decode order, held until the clock comes within reach of it.
 * The player's clock tick lets the items before deadlineUs out to the listener.
 */
public class AudioOutputThread {
    public enum OutputState {
        // no output yet
        PREPARING,
        // output is queued, the clock has not ticked yet
        READY,
        PLAYING,
        RELEASED
    }

    public enum ItemType {
        OUTPUT_BUFFER,
        OUTPUT_FORMAT_CHANGE
    }

    public static class OutputItem {
        public final ItemType type;
        public final OutputBuffer buffer;
        public final MediaFormat format;

        public OutputItem(ItemType type, OutputBuffer buffer, MediaFormat format) {
            this.type = type;
            this.buffer = buffer;
            this.format = format;
        }
    }

    public final CodecWrapper codec;
    public final OutputListener listener;
    public final ArrayDeque<OutputItem> outputQueue = new ArrayDeque<>();
    public OutputState state = OutputState.PREPARING;
    public long deadlineUs = 0L;

    public AudioOutputThread(CodecWrapper codec, OutputListener listener) {
        this.codec = codec;
        this.listener = listener;
    }

    /**
     * Copies the decoded bytes out of the codec's buffer and gives the buffer back to the codec.
     */
    public byte[] copyBytes(OutputBuffer outputBuffer) {
        ByteBuffer data = codec.getOutputBuffer(outputBuffer.index);
        byte[] bytes = new byte[outputBuffer.info.size];
        if (data != null) {
            data.position(outputBuffer.info.offset);
            data.get(bytes, 0, bytes.length);
        }
        codec.releaseOutputBuffer(outputBuffer, false);
        return bytes;
    }

    /**
     * Gives every held buffer back to the codec and drops the rest.
     */
    public void release() {
        state = OutputState.RELEASED;
        for (OutputItem item : outputQueue) {
            if (item.type == ItemType.OUTPUT_BUFFER) {
                codec.releaseOutputBuffer(item.buffer, false);
            }
        }
        outputQueue.clear();
    }
}
