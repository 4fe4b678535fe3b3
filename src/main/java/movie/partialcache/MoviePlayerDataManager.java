/*
 * Each run has its own PlayerState, holding the byte chain, the box offset and the flags, while
 * every PlayerState made here shares the one fetchState. startLoading adds newly downloaded bytes
 * to the chain. It then walks the top-level boxes until a complete moov appears, and after that
 * moves samples into the fetchState queues, which the poll methods drain under the same lock.
 * Every pass that is not finished posts a CacheReadTask for the same state. failWith and
 * postRelease set the state's released flag, which makes any later pass of that run return at
 * once.
 */
package movie.partialcache;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import ad.core.AdError2;
import app.ad.AdLogger;
import app.ad.sdk.core.event.display.BoxSource;
import app.ad.sdk.core.player.partialcache.FetchState;
import app.cache.file.CacheFile;
import app.cache.request.Loader;
import app.util.ByteChain;
import app.util.Result;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Reads the cache file while it is still being downloaded: it keeps the downloaded prefix in a
 * ByteChain, parses the moov once it is complete, reports the formats, then queues every sample
 * that lies wholly within the prefix, in file order. It reads again every READ_INTERVAL_MS until
 * the last sample of each track is queued. Runs on its handler.
 */
public class MoviePlayerDataManager implements Marker {
    /**
     * The delay between passes, in ms, used both while waiting for the moov and while waiting for
     * more samples.
     */
    public static final int READ_INTERVAL_MS = 100;

    public final AdLogger config;
    public final CacheFile cacheFile;
    public final Loader loader;
    public final BoxSource boxSource;
    public final Marker.Tag tag;
    public final Looper looper;
    public Handler handler;
    public FetchState fetchState;
    /**
     * Replaced by start; tasks that are already posted keep a reference to the PlayerState they
     * were made with.
     */
    public PlayerState state;

    public MoviePlayerDataManager(AdLogger config, CacheFile cacheFile, Loader loader, BoxSource boxSource,
                                  Marker.Tag tag, Looper looper) {
        this.config = config;
        this.cacheFile = cacheFile;
        this.loader = loader;
        this.boxSource = boxSource;
        this.tag = tag;
        this.looper = looper;
        this.handler = new Handler(looper);
        this.fetchState = new FetchState();
        this.state = new PlayerState(fetchState);
    }

    /**
     * Starts a new run over the current fetch state.
     */
    public void start() {
        // A fresh PlayerState gives the new run an empty chain and its own flags, while the queues
        // in fetchState carry over.
        state = new PlayerState(fetchState);
        handler.post(new CacheLoaderTask(this, new CacheLoadCallback(this)));
    }

    /**
     * Ends the current run: its pending reads are dropped and it reports nothing more.
     */
    public void postRelease() {
        state.released = true;
        // Clears every pending callback and message on this handler, including a CacheReadTask or
        // start task that has not run yet.
        handler.removeCallbacksAndMessages(null);
    }

    public Sample pollVideoSample() {
        // The same lock startLoading holds while it adds samples, so a poll never sees a
        // half-updated queue.
        synchronized (fetchState) {
            return fetchState.videoSamples.pollFirst();
        }
    }

    public Sample pollAudioSample() {
        synchronized (fetchState) {
            return fetchState.audioSamples.pollFirst();
        }
    }

    public void failWith(PlayerState state, AdError2 error) {
        // Only the first failure of a run reaches the tag, and marking the state released also
        // stops its later passes.
        if (state.released) return;
        state.released = true;
        tag.reportError(error);
    }

    /**
     * Reads the bytes downloaded past offset, then parses and queues what they complete.
     */
    public void startLoading(PlayerState state, int offset) {
        // Checked first, so a pass that was posted before release or failure does nothing.
        if (state.released) return;
        ByteChain chain = state.chain;

        Result<Integer> sizeResult = cacheFile.getDownloadedFileSize();
        if (!sizeResult.success) {
            failWith(state, sizeResult.error);
            return;
        }
        int size = sizeResult.value;
        // When nothing new has been downloaded, no read is done, but parsing and rescheduling
        // still go ahead on the existing chain.
        if (size > offset) {
            try {
                RandomAccessFile file = new RandomAccessFile(cacheFile.getAbsolutePath(), "r");
                try {
                    // Only the new tail is read; with offset 4096 and a downloaded size of 10000,
                    // 5904 bytes are read starting at 4096.
                    byte[] data = new byte[size - offset];
                    file.seek(offset);
                    int read = 0;
                    while (read < data.length) {
                        int n = file.read(data, read, data.length - read);
                        // End of file comes before the reported size is reached, so only the bytes
                        // actually read are kept.
                        if (n < 0) break;
                        read += n;
                    }
                    chain.append(data, 0, read);
                } finally {
                    file.close();
                }
            } catch (IOException e) {
                // An I/O failure is logged but does not end the run; nothing was appended, so the
                // next pass starts again from chain.length.
                config.logException(e);
            }
        }

        MovieFormatManager metadata = state.metadata;
        if (!state.formatReported) {
            for (;;) {
                // The scan starts at state.boxOffset, which persists between passes, so top-level
                // boxes already skipped are not read again.
                Mp4Boxes.BoxHeader header = Mp4Boxes.readHeader(chain, state.boxOffset);
                // The header itself is not yet downloaded, so the scan waits for a later pass.
                if (header.size < 0) break;
                if ("moov".equals(header.type)) {
                    // The moov must lie wholly in the chain before it is parsed; until then the
                    // scan stops here and tries again later.
                    if (state.boxOffset + header.size > chain.length) break;
                    // A parse error or the exception from setUpTracks propagates out of
                    // startLoading, and when the pass is a CacheReadTask it ends in failWith.
                    metadata.mediaBox = (Mp4Boxes.MovieBox) Mp4Boxes.readBox(chain, state.boxOffset, chain.length);
                    setUpTracks(metadata);
                    state.formatReported = true;
                    // 0 when the moov has no mvhd.
                    int durationMs = metadata.movieHeader != null ? metadata.movieHeader.getDurationMs() : 0;
                    tag.onFormatChanged(durationMs, metadata.audioFormat, metadata.videoFormat);
                    break;
                }
                // Steps over a non-moov box even before its bytes arrive, e.g. ftyp of 32 bytes at
                // 0, then mdat of 1000000 bytes, leaves boxOffset at 1000032, and readHeader
                // reports -1 there until the chain holds 1000040 bytes.
                state.boxOffset += header.size;
            }
        }

        if (state.formatReported) {
            // An unsuccessful result ends the run through failWith, and no further read is posted.
            Result<SampleQueues.SamplePair> samples = metadata.readSamples(chain);
            if (!samples.success) {
                failWith(state, samples.error);
                return;
            }
            // Computed before the lists go into the queues, so the tag is told only when this pass
            // added at least one sample.
            boolean queued = !samples.value.video.isEmpty() || !samples.value.audio.isEmpty();
            synchronized (state.fetchState) {
                state.fetchState.videoSamples.addAll(samples.value.video);
                state.fetchState.audioSamples.addAll(samples.value.audio);
            }
            if (queued) {
                tag.onSamplesQueued();
            }
            boolean videoDone = metadata.videoSampleIndex >= metadata.videoSamples.sampleCount;
            // With no sound track (videoTable still null), only the video index decides when the
            // run is done.
            boolean audioDone = metadata.videoTable == null
                    || metadata.audioSampleIndex >= metadata.audioSamples.sampleCount;
            // Once both tracks are complete no further read is posted, so this branch ends the
            // run's polling.
            if (videoDone && audioDone) {
                metadata.endOfTrack = true;
                tag.onFileRead();
                return;
            }
        }
        // Reached while the moov is still incomplete or samples remain; the next pass reads from
        // the chain's current length.
        handler.postDelayed(new CacheReadTask(this, state), READ_INTERVAL_MS);
    }

    /**
     * Picks the first AVC video track and the first AAC sound track of the moov and builds their
     * sample tables and formats.
     */
    public final void setUpTracks(MovieFormatManager metadata) {
        // A missing mvhd leaves movieHeader unset, and the reported duration is then 0.
        Mp4Boxes.MovieHeaderBox mvhd = findChild(metadata.mediaBox, "mvhd");
        if (mvhd != null) {
            metadata.movieHeader = new VideoConfig(mvhd.timescale, mvhd.duration);
        }
        int index = 0;
        for (Mp4Boxes.Box box : metadata.mediaBox.children) {
            if (!(box instanceof Mp4Boxes.BoxParser)) continue;
            Mp4Boxes.BoxParser trak = (Mp4Boxes.BoxParser) box;
            // Counts every trak child of the moov in order from 0, including tracks that are
            // skipped below.
            int trackIndex = index++;
            Mp4Boxes.Box mdia = findChild(trak, "mdia");
            Mp4Boxes.HandlerBox hdlr = findChild(mdia, "hdlr");
            Mp4Boxes.MediaHeaderBox mdhd = findChild(mdia, "mdhd");
            // findChild accepts null, so a track lacking mdia, minf or stbl yields null here
            // instead of throwing.
            Mp4Boxes.SampleTableBox stbl = findChild(findChild(mdia, "minf"), "stbl");
            Mp4Boxes.Box stsd = findChild(stbl, "stsd");
            // Only the first sample entry of stsd is looked at.
            if (hdlr == null || mdhd == null || stsd == null || stsd.children.isEmpty()) continue;
            Mp4Boxes.Box entry = stsd.children.get(0);

            // Only the first vide track whose entry parsed as avc1/avc3 is taken; later ones fail
            // the null check.
            if ("vide".equals(hdlr.handlerType) && metadata.videoSamples == null
                    && entry instanceof Mp4Boxes.VisualSampleEntry) {
                Mp4Boxes.VisualSampleEntry avc1 = (Mp4Boxes.VisualSampleEntry) entry;
                Mp4Boxes.AvcConfigBox avcC = findChild(avc1, "avcC");
                // A video entry without avcC is skipped, and a later video track can still be
                // chosen.
                if (avcC == null) continue;
                MediaFormat format = MediaFormat.createVideoFormat("video/avc", avc1.width, avc1.height);
                format.setByteBuffer("csd-0", annexB(avcC.sequenceParameterSets));
                format.setByteBuffer("csd-1", annexB(avcC.pictureParameterSets));
                // Duration in µs from media time units, e.g. duration 900000 at timescale 90000
                // gives 10000000.
                if (mdhd.timescale > 0) {
                    format.setLong(MediaFormat.KEY_DURATION, mdhd.duration * 1000000L / mdhd.timescale);
                }
                metadata.videoFormat = format;
                metadata.trackBox = trak;
                metadata.trackIndex = trackIndex;
                metadata.videoSamples = new PartialCacheManager.SampleTable(mdhd.timescale, stbl, config);
            } else if ("soun".equals(hdlr.handlerType) && metadata.videoTable == null
                    && entry instanceof Mp4Boxes.AudioSampleEntry) {
                Mp4Boxes.AudioSampleEntry mp4a = (Mp4Boxes.AudioSampleEntry) entry;
                Mp4Boxes.EsdsBox esds = findChild(mp4a, "esds");
                byte[] info = null;
                if (esds != null) {
                    // Walks the ES descriptor, then its DecoderConfigDescriptor, then its
                    // DecoderSpecificInfo; a missing link leaves info null.
                    Mp4Boxes.EsdsBox.EsDescriptor es = PartialCacheManager.findChildOfType(esds.descriptor,
                            Mp4Boxes.EsdsBox.EsDescriptor.class);
                    Mp4Boxes.EsdsBox.DecoderConfigDescriptor dc = es == null ? null
                            : PartialCacheManager.findChildOfType(es, Mp4Boxes.EsdsBox.DecoderConfigDescriptor.class);
                    Mp4Boxes.EsdsBox.DecoderSpecificInfo dsi = dc == null ? null
                            : PartialCacheManager.findChildOfType(dc, Mp4Boxes.EsdsBox.DecoderSpecificInfo.class);
                    info = dsi == null ? null : dsi.info;
                }
                // The mime type is always audio/mp4a-latm, whatever object type the esds declares.
                AudioConfig audio = new AudioConfig("audio/mp4a-latm", mp4a.sampleRate, mp4a.channelCount, info);
                MediaFormat format = MediaFormat.createAudioFormat(audio.mimeType, audio.sampleRate, audio.channelCount);
                if (info != null) {
                    format.setByteBuffer("csd-0", ByteBuffer.wrap(info));
                }
                metadata.audioFormat = format;
                metadata.videoTable = audio;
                metadata.audioSamples = new PartialCacheManager.SampleTable(mdhd.timescale, stbl, config);
            }
        }
        // Thrown after the loop, so a moov without a usable video track fails the run instead of
        // reporting formats.
        if (metadata.videoSamples == null) {
            throw new IllegalStateException("the movie has no AVC video track");
        }
    }

    // the first direct child of the given type, or null
    @SuppressWarnings("unchecked")
    public static <T extends Mp4Boxes.Box> T findChild(Mp4Boxes.Box parent, String type) {
        // Returning null for a null parent lets lookups such as findChild(findChild(mdia, "minf"),
        // "stbl") be chained.
        if (parent == null) return null;
        for (Mp4Boxes.Box child : parent.children) {
            if (type.equals(child.type)) return (T) child;
        }
        return null;
    }

    // parameter sets, each after a start code, as the decoder takes them
    public static ByteBuffer annexB(List<byte[]> units) {
        int size = 0;
        // Each unit takes a 4-byte start code plus its bytes, so units of 10 and 5 bytes need 23
        // bytes.
        for (byte[] unit : units) size += 4 + unit.length;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        for (byte[] unit : units) {
            buffer.put(new byte[] {0, 0, 0, 1});
            buffer.put(unit);
        }
        // Sets position 0 and limit to the bytes written, so the decoder reads the whole buffer
        // from the start.
        buffer.flip();
        return buffer;
    }
}
