/*
 * Advances playback to a new clock time on the worker thread, acting only in PLAYING. It tops up
 * the buffers and ends playback when a stream has run past its last sample. If the buffers do not
 * reach the new time it stalls. Otherwise it stores the position, trims audio samples that precede
 * it, drains audio output due within the next second and renders the video frame for that time.
 */
package app.player;

import android.media.MediaFormat;

import app.task.Callback;
import java.util.Iterator;
import media.render.video.SampleQueue;
import movie.partialcache.Sample;
import movie.partialcache.TrackState;
import movie.partialcache.audio.AudioOutputThread;
import app.ad.sdk.core.player.partialcache.audio.AudioBuffer;
import app.ad.sdk.core.player.partialcache.audio.AudioStateMachine;
import movie.partialcache.audio.FormatChangedTask;
import movie.partialcache.audio.AudioOutputHandler;
import movie.partialcache.audio.OutputListener;
import movie.partialcache.audio.SampleWrittenTask;

public class ClockUpdateTask implements Callback {
    public final CachedMoviePlayer player;
    public final long timeUs;

    public ClockUpdateTask(CachedMoviePlayer player, long timeUs) {
        this.player = player;
        this.timeUs = timeUs;
    }

    @Override
    public void accept(Object state) {
        TrackState trackState = (TrackState) state;
        CachedMoviePlayer.PlayerState playerState = player.state;
        if (playerState != CachedMoviePlayer.PlayerState.PLAYING) {
            player.config.logInfo(player.logTag, String.format("onClockUpdate unexpected state: %s",
                    playerState));
            return;
        }

        long newTimeUs = timeUs;
        // The fill result is not used here; the completion and coverage checks below read the
        // buffers directly after filling up to timeUs plus the buffer window.
        player.fillBuffers(newTimeUs + player.bufferDurationUs);

        AudioBuffer audioBuffer = player.audioBuffer;
        SampleQueue videoBuffer = player.videoBuffer;
        // Completion needs a stream that has seen its end marker and a time past its last sample.
        // An audio track with endOfStream set and a last timestamp of 9,000,000 µs completes at
        // 9,000,001 µs.
        boolean complete =
                (audioBuffer.hasSoundTrack && audioBuffer.endOfStream && newTimeUs > audioBuffer.lastTimestampUs)
                        || (videoBuffer.resetPending && newTimeUs > videoBuffer.resetTimeUs);
        if (complete) {
            player.onPlaybackComplete(trackState);
            return;
        }

        // Same coverage rule as fillBuffers, but checked for the new time itself rather than the
        // buffer window, so a short buffer ahead does not by itself stall.
        boolean hasDataUntil =
                audioBuffer.hasDataUntil(newTimeUs)
                        && (videoBuffer.resetPending || videoBuffer.resetTimeUs >= newTimeUs);
        if (!hasDataUntil) {
            player.onStall(trackState);
            return;
        }

        trackState.position = newTimeUs;

        AudioStateMachine audioRenderer = player.audioRenderer;
        // Trimming is skipped while the audio machine is in its sound-track-less initial state.
        if (audioRenderer.state != AudioStateMachine.AudioState.INIT_SOUND_TRACK_LESS) {
            // Discard audio samples that precede the new position
            AudioBuffer trackBuffer = trackState.audioBuffer;
            Iterator<Sample> iterator = trackBuffer.activeSamples.iterator();
            int activeCount = 0;
            // Counts the leading active samples before the new time; the loop also consumes the
            // first sample at or after it without counting it.
            while (iterator.hasNext() && iterator.next().timestampUs < newTimeUs) {
                activeCount++;
            }
            if (activeCount != trackBuffer.activeSamples.size()) {
                // Drops all but the last counted sample, keeping the one just before the new time:
                // with three early samples, two are removed, and with none nothing is.
                while (--activeCount > 0) {
                    trackBuffer.activeSamples.pollFirst();
                }
            } else {
                Iterator<Sample> queuedIterator = trackBuffer.samples.iterator();
                int queuedCount = 0;
                while (queuedIterator.hasNext() && queuedIterator.next().timestampUs < newTimeUs) {
                    queuedCount++;
                }
                // Every active sample is early, so the queued samples decide. If all are early,
                // both deques are cleared. If none is, only the newest active sample is kept. If
                // some are, the active deque is cleared and the last early queued sample is kept.
                if (queuedCount == trackBuffer.samples.size()) {
                    trackBuffer.activeSamples.clear();
                    trackBuffer.samples.clear();
                } else if (queuedCount == 0) {
                    while (trackBuffer.activeSamples.size() > 1) {
                        trackBuffer.activeSamples.pollFirst();
                    }
                } else {
                    trackBuffer.activeSamples.clear();
                    while (--queuedCount > 0) {
                        trackBuffer.samples.pollFirst();
                    }
                }
            }
        }

        if (audioRenderer.state == AudioStateMachine.AudioState.PLAYING_ENABLED) {
            // Audio output loop
            AudioOutputThread outputThread = trackState.fetcher;
            AudioOutputThread.OutputState audioState = outputThread.state;
            if (audioState == AudioOutputThread.OutputState.READY
                    || audioState == AudioOutputThread.OutputState.PLAYING) {
                outputThread.state = AudioOutputThread.OutputState.PLAYING;
                // Output is released one second ahead: at 4,000,000 µs only items presented before
                // 5,000,000 µs are drained.
                outputThread.deadlineUs = newTimeUs + 1000000L;

                while (!outputThread.outputQueue.isEmpty()) {
                    AudioOutputThread.OutputItem item =
                            outputThread.outputQueue.peekFirst();
                    long presentationTimeUs =
                            item.type == AudioOutputThread.ItemType.OUTPUT_FORMAT_CHANGE
                                    ? -1L
                                    : item.buffer.info.presentationTimeUs;
                    if (presentationTimeUs >= outputThread.deadlineUs) {
                        break;
                    }
                    AudioOutputThread.OutputItem itemRemove =
                            outputThread.outputQueue.pollFirst();
                    if (itemRemove.type == AudioOutputThread.ItemType.OUTPUT_FORMAT_CHANGE) {
                        OutputListener listener = outputThread.listener;
                        MediaFormat format = itemRemove.format;
                        // The listener is cast to AudioOutputHandler, so any other listener type
                        // throws here, which ActionTask turns into an error.
                        AudioOutputHandler outputHandler = (AudioOutputHandler) listener;
                        outputHandler.handler.post(new FormatChangedTask(outputHandler, format));
                        continue;
                    }
                    OutputListener listener = outputThread.listener;
                    byte[] bytes = outputThread.copyBytes(itemRemove.buffer);
                    AudioOutputHandler outputHandler = (AudioOutputHandler) listener;
                    outputHandler.handler.post(new SampleWrittenTask(outputHandler, bytes));
                }
            }
        }

        // Video renders for timeUs after the audio handling, using the TrackState whose position
        // was just set.
        player.videoRenderer.renderFrame(trackState, timeUs);
    }
}
