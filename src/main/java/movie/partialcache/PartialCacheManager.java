/*
 * Turns parsed MP4 sample tables into sample offsets, sizes, times and sync flags, and pulls
 * complete samples out of a partly received byte chain. Each SampleTable precomputes its
 * sample-to-chunk map, microsecond times and sync list from its child boxes. readSamples walks the
 * video and audio tables, taking whichever next sample starts earlier in the file. The sample
 * cursors persist between calls, so each call resumes where the last one stopped as more bytes
 * arrive.
 */
package movie.partialcache;

import android.media.MediaCodec;

import app.ad.AdLogger;
import app.util.ByteChain;
import app.util.Result;

import java.util.ArrayList;
import java.util.List;

public class PartialCacheManager {
    public final AdLogger logger;

    public Mp4Boxes.MovieBox mediaBox;
    public int trackIndex;
    public Mp4Boxes.BoxParser trackBox;
    public SampleTable videoSamples;
    /**
     * Audio samples are read only when this is non-null.
     */
    public AudioConfig videoTable;
    public SampleTable audioSamples;
    /**
     * Index of the next sample readSamples will try in each track; a cursor moves only after its
     * sample has been read out of the chain.
     */
    public int videoSampleIndex = 0;
    public int audioSampleIndex = 0;
    public boolean endOfTrack = false;

    public VideoConfig movieHeader;

    public PartialCacheManager(AdLogger logger) {
        this.logger = logger;
    }

    /**
     * Searches only direct children, returning the first instance of the type, or null when none
     * matches.
     */
    public static <T> T findChildOfType(Mp4Boxes.EsdsBox.Descriptor container, Class<T> type) {
        for (Mp4Boxes.EsdsBox.Descriptor box : container.children) {
            if (type.isInstance(box)) {
                return type.cast(box);
            }
        }
        return null;
    }

    public static <T> T findChildOfType(Mp4Boxes.Box container, Class<T> type) {
        for (Mp4Boxes.Box box : container.children) {
            if (type.isInstance(box)) {
                return type.cast(box);
            }
        }
        return null;
    }

    /**
     * Sample indexes here are 0-based, while the sync-sample numbers copied from the file are
     * 1-based.
     */
    public static class SampleTable {

        public final AdLogger logger;
        public final Mp4Boxes.SampleToChunkBox timeToSample;
        public final Mp4Boxes.SampleSizeBox sampleSizeTable;
        public final Mp4Boxes.SampleSizeArrayBox sampleSizes;
        public final Mp4Boxes.ChunkOffsetBox chunkOffsets;
        public final Mp4Boxes.ChunkOffset64Box chunkOffsets64;

        public final int sampleCount;

        public final long[] sampleTimes;
        /**
         * Null when the table has no sync-sample box, which isSyncSample treats as every sample
         * being a sync frame.
         */
        public final long[] syncSamples;
        public final long timescale;

        // returns the MediaCodec buffer flags of the sample
        public int isSyncSample(int i) {
            boolean isLastSample = i + 1 >= sampleCount;
            int flags = 0;
            if (isLastSample) flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;

            boolean isSync = true;
            if (syncSamples != null) {
                isSync = false;

                int smallIndex = -1;
                int bigIndex = syncSamples.length;

                // Binary search for the last entry not above the 1-based number i + 1, which
                // requires syncSamples to be ascending. Example: with {1, 31, 61} and i = 30,
                // middle 1 gives 31 <= 31 so smallIndex = 1, and middle 2 gives 61 > 31 so
                // bigIndex = 2. The loop ends, and syncSamples[1] == 31 marks sample 30 as a sync
                // frame.
                while (bigIndex - smallIndex > 1) {
                    int middle = (smallIndex + bigIndex) / 2;
                    if (syncSamples[middle] <= i + 1) {
                        smallIndex = middle;
                    } else {
                        bigIndex = middle;
                    }
                }

                if (smallIndex != -1 && syncSamples[smallIndex] == i + 1) {
                    isSync = true;
                }
            }
            if (isSync) flags |= MediaCodec.BUFFER_FLAG_SYNC_FRAME;
            return flags;
        }

        /**
         * Child boxes are looked up once and any may be null. The size and offset lookups fall
         * back to the size array and the 64-bit offset box when the primary boxes are missing.
         */
        public SampleTable(long timescale, Mp4Boxes.SampleTableBox sampleTable, AdLogger logger) {
            this.logger = logger;
            this.timescale = timescale;
            this.timeToSample = findChildOfType(sampleTable, Mp4Boxes.SampleToChunkBox.class);
            this.sampleSizeTable = findChildOfType(sampleTable, Mp4Boxes.SampleSizeBox.class);
            this.sampleSizes = findChildOfType(sampleTable, Mp4Boxes.SampleSizeArrayBox.class);
            Mp4Boxes.SyncSampleBox stss = findChildOfType(sampleTable, Mp4Boxes.SyncSampleBox.class);
            this.chunkOffsets = findChildOfType(sampleTable, Mp4Boxes.ChunkOffsetBox.class);
            this.chunkOffsets64 = findChildOfType(sampleTable, Mp4Boxes.ChunkOffset64Box.class);

            sampleCount = Math.max(0, sampleSizeTable != null ? sampleSizeTable.sampleCount : (sampleSizes != null ? sampleSizes.sizes.length: 0));
            sampleToChunk = new int[sampleCount];

            int currentChunkIndex = 0;
            int i = 0;
            int entryIndex = 0;
            int samplesPerThisChunk = 0;
            int samplesPerLastChunk = 0;
            // The inner while runs at most once because of its break. When the current chunk's
            // quota is used up, it either jumps to the chunk named by the next entry or moves on
            // one chunk, reusing the last samples-per-chunk value. Because firstChunk is 1-based,
            // currentChunkIndex + 2 names the chunk after the current one.
            for (i = 0; i < sampleCount; i++) {
                while (samplesPerThisChunk <= 0) {
                    if (timeToSample != null) {
                        if (timeToSample.entries.size() > entryIndex && timeToSample.entries.get(entryIndex).firstChunk <= currentChunkIndex + 2) {
                            currentChunkIndex = timeToSample.entries.get(entryIndex).firstChunk - 1;
                            samplesPerThisChunk = timeToSample.entries.get(entryIndex).samplesPerChunk;
                            entryIndex++;
                            samplesPerLastChunk = samplesPerThisChunk;
                        } else {
                            currentChunkIndex++;
                            samplesPerThisChunk = samplesPerLastChunk;
                        }
                    }
                    break;
                }
                // Example: entries (firstChunk 1, 2 per chunk) and (3, 1) put samples 0-1 in chunk
                // 0, 2-3 in chunk 1 and 4 in chunk 2. Without timeToSample, every sample lands in
                // chunk 0.
                sampleToChunk[i] = currentChunkIndex;
                samplesPerThisChunk--;
            }

            Mp4Boxes.TimeToSampleBox stts = findChildOfType(sampleTable, Mp4Boxes.TimeToSampleBox.class);
            sampleTimes = new long[sampleCount];
            if (stts != null && this.timescale > 0) {
                i = 0;
                long ts = 0;
                for (Mp4Boxes.TimeToSampleBox.Entry entry : stts.entries) {
                    for (int j = 0; j < entry.sampleCount && i < sampleCount; j++) {
                        // Deltas accumulate in the track timescale and are converted to
                        // microseconds. Example: timescale 30000 and delta 1001 give 0, 33366 and
                        // 66733 for the first three samples. Samples not covered by the entries
                        // keep time 0, as do all samples when stts is missing or timescale is not
                        // positive.
                        sampleTimes[i] = 1000000 * ts / this.timescale;
                        ts += entry.sampleDelta;
                        i++;
                    }
                }
            }
            if (stss != null) {
                syncSamples = new long[stss.sampleNumbers.size()];
                for (i = 0; i < syncSamples.length; i++) {
                    syncSamples[i] = stss.sampleNumbers.get(i).intValue();
                }
            } else {
                syncSamples = null;
            }
        }

        // mapping from sample index to chunk index (0-based), built from the sample-to-chunk entries
        public final int[] sampleToChunk;

        /**
         * Adds the sizes of the earlier samples in the same chunk to that chunk's file offset;
         * this works because sampleToChunk assigns samples to chunks in order. Returns -1 when the
         * chunk has no offset entry. Example: chunk 1 at 4000, holding samples 2 and 3 of sizes
         * 500 and 700, puts sample 3 at 4500.
         */
        public int getOffsetOfIndex(int i) {
            int index = sampleToChunk[i];
            int sampleIndexInCurrentChunk = 0;
            for (int j = i - 1; j >= 0; j--) {
                if (sampleToChunk[j] != index) {
                    break;
                } else {
                    sampleIndexInCurrentChunk += getSampleSize(j);
                }
            }

            if (index < 0) {
                logger.logInfo("com.sampleco.ad.internal.movie.partialcache.n", "getOffsetOfIndex could not find sample index");
                return -1;
            }

            if (chunkOffsets != null) {
                if (chunkOffsets.offsets.size() <= index) {
                    return -1;
                }
                return chunkOffsets.offsets.get(index).intValue() + sampleIndexInCurrentChunk;
            } else {
                // chunkOffsets64
                assert(chunkOffsets64 != null);
                if (chunkOffsets64.offsets.size() <= index) {
                    return -1;
                }
                return chunkOffsets64.offsets.get(index).intValue() + sampleIndexInCurrentChunk;
            }
        }

        /**
         * When the sample size box has sampleSize 0, sizes come one per sample from entrySizes;
         * any other value is the size of every sample. Out-of-range indexes and a missing
         * entrySizes give -1.
         */
        public int getSampleSize(int index) {
            if (sampleSizeTable != null) {
                if (index < 0 || index >= sampleSizeTable.sampleCount) {
                    return -1;
                }
                if (sampleSizeTable.sampleSize == 0) {
                    if (sampleSizeTable.entrySizes == null || index >= sampleSizeTable.entrySizes.length) {
                        return -1;
                    }
                    return sampleSizeTable.entrySizes[index];
                } else {
                    return sampleSizeTable.sampleSize;
                }
            } else {
                // sampleSizes
                assert(sampleSizes != null);
                if (index < 0 || index >= sampleSizes.sizes.length) {
                    return -1;
                } else {
                    return sampleSizes.sizes[index];
                }
            }
        }

        public boolean isLastSample(int index) {
            return index + 1 >= sampleCount;
        }
    }

    // returns the video and audio samples, in file order, that are completely contained in the byte chain.
    // reading stops at the first sample that is not completely contained.
    public Result<SampleQueues.SamplePair> readSamples(ByteChain byteChain) {
        List<Sample> samplesInTrack0 = new ArrayList<>();
        List<Sample> samplesInTrack1 = new ArrayList<>();

        // A track with no samples left, and audio when videoTable is null, count as
        // Integer.MAX_VALUE. When both are MAX_VALUE, neither branch matches and the loop ends.
        for(;;) {
            // get offset of the audio and video sample we are supposed to copy first
            int videoSampleIndexOffset = Integer.MAX_VALUE;
            if (videoSampleIndex < videoSamples.sampleCount) {
                videoSampleIndexOffset = videoSamples.getOffsetOfIndex(videoSampleIndex);
            }
            int audioSampleIndexOffset = Integer.MAX_VALUE;
            if (videoTable != null && audioSampleIndex < audioSamples.sampleCount) {
                audioSampleIndexOffset = audioSamples.getOffsetOfIndex(audioSampleIndex);
            }
            int audioSampleIndexOffsetEffective =  Math.min(audioSampleIndexOffset, Integer.MAX_VALUE);
            if (videoSampleIndexOffset < audioSampleIndexOffsetEffective) {
                // copy the current sample to the samplesInTrack0 list
                int sampleOffset = videoSamples.getOffsetOfIndex(videoSampleIndex);
                int sampleSize = videoSamples.getSampleSize(videoSampleIndex);
                long sampleTime = videoSamples.sampleTimes.length > videoSampleIndex ? videoSamples.sampleTimes[videoSampleIndex] : -1;
                int sampleFlags = videoSamples.isSyncSample(videoSampleIndex);
                boolean isLastSample = videoSamples.isLastSample(videoSampleIndex);

                // Stops at a sample that runs past the bytes received so far and leaves the cursor
                // on it, so a later call with a longer chain retries it. Example: offset 4500 and
                // size 700 need a length of at least 5200.
                if (sampleOffset + sampleSize > byteChain.length) {
                    break;
                }
                Result seekResult = byteChain.seek(sampleOffset);
                if (!seekResult.success) {
                    // A seek or read failure returns only the error, without the samples gathered
                    // earlier in this call.
                    return Result.ofError(seekResult.error);
                }
                Result<ByteChain.Bytes> readResult = byteChain.readBytes(sampleSize);
                ByteChain.Bytes blob = null;
                if (!readResult.success) {
                    return Result.ofError(readResult.error);
                }
                blob = readResult.value;
                // read blob from the byteChain
                videoSampleIndex++;
                samplesInTrack0.add(new Sample(blob.data, blob.offset, sampleSize, sampleTime, sampleFlags, isLastSample));
            } else if (audioSampleIndexOffset < Math.min(videoSampleIndexOffset, Integer.MAX_VALUE)) {
                // copy the current sample to the samplesInTrack1 list
                int sampleOffset = audioSamples.getOffsetOfIndex(audioSampleIndex);
                int sampleSize = audioSamples.getSampleSize(audioSampleIndex);
                long sampleTime = audioSamples.sampleTimes.length > audioSampleIndex ? audioSamples.sampleTimes[audioSampleIndex] : -1;
                int sampleFlags = audioSamples.isSyncSample(audioSampleIndex);
                boolean isLastSample = audioSamples.isLastSample(audioSampleIndex);
                if (sampleOffset + sampleSize > byteChain.length) {
                    break;
                }
                Result seekResult = byteChain.seek(sampleOffset);
                if (!seekResult.success) {
                    return Result.ofError(seekResult.error);
                }
                Result<ByteChain.Bytes> readResult = byteChain.readBytes(sampleSize);
                ByteChain.Bytes blob = null;
                if (!readResult.success) {
                    return Result.ofError(readResult.error);
                }
                blob = readResult.value;
                // read blob from the byteChain
                audioSampleIndex++;
                samplesInTrack1.add(new Sample(blob.data, blob.offset, sampleSize, sampleTime, sampleFlags, isLastSample));
            } else {
                // there are no more samples in the current byteChain
                break;
            }
        }

        // The first list is video and the second audio; either may be empty when no whole sample
        // fits.
        return Result.ofValue(new SampleQueues.SamplePair(samplesInTrack0, samplesInTrack1));
    }
}
