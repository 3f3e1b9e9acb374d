/*
 * Writes audio into an AudioTrack without blocking and turns what was written and what the track
 * reports into a playback position. The constructor fixes the PCM frame size and builds a
 * PositionTracker over the same track. It adds an OffloadHelper when a listener is given, and an
 * offload Coordinator when playback is offloaded. writeBuffer adds to a byte count for PCM or a
 * frame count for encoded audio, and getWrittenFrameCount turns that into frames.
 * getCurrentPositionUs weighs that count against the playhead, latency and AudioTimestamp samples
 * it stores in the tracker and its TimestampPoller, and returns the written duration once the
 * position reaches it.
 */
package unnamed;

import android.media.AudioTimestamp;
import android.media.AudioTrack;
import android.os.Build;

import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.audio.AudioCapabilities;
import androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver;
import androidx.media3.exoplayer.audio.AudioSink;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Wraps an {@link AudioTrack}, counting the written data and tracking the playback position.
 */
public final class AudioTrackOutput {

    public static final Object lock = new Object();

    public static int referenceCount;

    public static ScheduledExecutorService releaseExecutor;

    public final ThreadChecker threadChecker;
    public final AudioSink.AudioTrackConfig format;
    public final PositionTracker positionTracker;
    public final AudioTrack audioTrack;
    public final Coordinator offloadTracker;
    public final AudioListener listener;
    public final boolean isPcm;
    /**
     * Bytes per PCM frame: the set bits of the channel mask times the bytes per sample, so two
     * channels at a 2-byte depth give 4; -1 for encoded audio.
     */
    public final int pcmFrameSize;
    public OffloadHelper offloadHelper;
    /**
     * PCM only: bytes accepted by the track, including those from partial writes;
     * getWrittenFrameCount divides it by pcmFrameSize.
     */
    public long encodedBytesWritten;
    /**
     * Encoded only: frames accepted, raised only when a whole buffer was written.
     */
    public long encodedFramesWritten;
    /**
     * Frames per access unit, read from the first encoded buffer; 0 until then.
     */
    public int encodedFrameSize;
    /**
     * Underrun count seen at the previous check, so only an increase raises an event.
     */
    public int lastUnderrunCount;
    /**
     * Last presentation time given in tunneling mode, reused when a write passes Long.MIN_VALUE.
     */
    public long lastWriteTimestampUs;
    public boolean isPlaybackStarted;

    public AudioTrackOutput(AudioTrack audioTrack, AudioSink.AudioTrackConfig format, AudioListener listener, Clock clock) {
        this.audioTrack = audioTrack;
        this.format = format;
        this.listener = listener;
        // Remembers the constructing thread; writeBuffer polls underruns only when it is called on
        // that thread.
        threadChecker = new ThreadChecker(Thread.currentThread());
        int encoding = format.encoding;
        int frameSize;
        // isPcm is assigned inside the condition; encoded formats get -1 sizes because writeBuffer
        // counts their frames directly.
        if (isPcm = MediaUtil.isLinearPcm(encoding)) {
            frameSize = Integer.bitCount(format.channelConfig) * MediaUtil.getByteDepth(encoding);
            pcmFrameSize = frameSize;
        } else {
            frameSize = -1;
            pcmFrameSize = -1;
        }
        // The tracker gets -1 as the frame size for encoded audio and reports back through an
        // AudioListener whose target is this object.
        positionTracker = new PositionTracker(new AudioListener(10, this), clock, audioTrack, format.encoding,
                frameSize, format.bufferSize);
        // Without a listener, offloadHelper stays null.
        if (listener != null) {
            offloadHelper = new OffloadHelper(audioTrack, listener);
        }
        // offloadTracker is null unless the track actually plays offloaded.
        offloadTracker = isOffload() ? new Coordinator(this) : null;
    }

    /**
     * AudioTrack.isOffloadedPlayback exists from API 29, so older devices always answer false.
     */
    public final boolean isOffload() {
        return android.os.Build.VERSION.SDK_INT >= 29 &&
                audioTrack.isOffloadedPlayback();
    }

    public final long getWrittenFrameCount() {
        if (isPcm) {
            // For example, 10 bytes at a frame size of 4 give (10 + 3) / 4 = 3 frames.
            long bytesWritten = encodedBytesWritten;
            long frameSize = pcmFrameSize;
            String info = MediaUtil.BUILD_INFO;
            // Rounds up, so a partly written frame counts as written.
            return (bytesWritten + frameSize - 1L) / frameSize;
        }
        return encodedFramesWritten;
    }

    /**
     * Sampling runs only while the track is playing. The playhead offset is sampled at most every
     * 30 ms and the latency at most every 500 ms. A timestamp is polled whenever the poller's
     * interval has passed or the latency changed. The position comes from the last timestamp when
     * the poller is in state 2, and from the playhead otherwise.
     */
    public final long getCurrentPositionUs() {
        long writtenFrames = getWrittenFrameCount();
        PositionTracker tracker = positionTracker;
        int sampleRate = tracker.sampleRate;
        TimestampPoller poller = tracker.timestampPoller;
        AudioTrack track = tracker.audioTrack;
        // Breaking out of this block skips the rest of the sampling, but a position is still
        // computed below.
        sample: {
            if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                long[] offsets = tracker.playheadOffsets;
                long nowUs = System.nanoTime() / 1000L;
                if (nowUs - tracker.lastPlayheadSampleTimeUs >= 30000L) {
                    long playheadPositionUs = MediaUtil.framesToDurationUs(tracker.getPlaybackHeadPosition(),
                            sampleRate);
                    // A playhead still at zero ends sampling for this call, so neither the latency
                    // nor a timestamp is read.
                    if (playheadPositionUs == 0L) {
                        break sample;
                    }
                    // Keeps the last ten playhead offsets and averages them.
                    offsets[tracker.nextPlayheadOffsetIndex] =
                            MediaUtil.playoutDurationForMediaDuration(playheadPositionUs, tracker.playbackSpeed) - nowUs;
                    // The offsets form a ring of ten slots and the count stops at ten, so the
                    // oldest sample is overwritten.
                    tracker.nextPlayheadOffsetIndex = (tracker.nextPlayheadOffsetIndex + 1) % 10;
                    int count = tracker.playheadOffsetCount;
                    if (count < 10) {
                        count++;
                        tracker.playheadOffsetCount = count;
                    }
                    tracker.lastPlayheadSampleTimeUs = nowUs;
                    tracker.smoothedPlayheadOffsetUs = 0L;
                    // Each offset is divided before summing, so remainders are lost: offsets 10,
                    // 20 and 30 with a count of 3 give 3 + 6 + 10 = 19.
                    for (int i = 0; i < tracker.playheadOffsetCount; i++) {
                        tracker.smoothedPlayheadOffsetUs =
                                offsets[i] / tracker.playheadOffsetCount + tracker.smoothedPlayheadOffsetUs;
                    }
                }
                long previousLatencyUs = tracker.latencyUs;
                if (tracker.isOutputPcm) {
                    Method getLatency = tracker.getLatencyMethod;
                    // Latency is read only for PCM output, through the reflected method, at most
                    // every 500 ms.
                    if (getLatency != null && nowUs - tracker.lastLatencySampleTimeUs >= 500000L) {
                        try {
                            Integer latencyMs = (Integer) getLatency.invoke(track, (Object[]) null);
                            String info = MediaUtil.BUILD_INFO;
                            // Reported milliseconds become microseconds minus the buffer duration:
                            // 150 ms with a 100000 µs buffer gives 50000 µs. Negative results
                            // become 0, and results over 10 s are also set to 0.
                            tracker.latencyUs = latencyMs.intValue() * 1000L - tracker.bufferSizeUs;
                            long latencyUs = Math.max(tracker.latencyUs, 0L);
                            tracker.latencyUs = latencyUs;
                            if (latencyUs > 10000000L) {
                                Logs.warn("AudioTrackAudioOutput", "Ignoring impossibly large audio latency: " + latencyUs);
                                tracker.latencyUs = 0L;
                            }
                        } catch (Exception e) {
                            // Any failure clears the method, so later calls stop trying it; the
                            // sample time below is still updated.
                            tracker.getLatencyMethod = null;
                        }
                        tracker.lastLatencySampleTimeUs = nowUs;
                    }
                }
                // A changed latency forces a timestamp poll even before the interval has passed.
                boolean latencyChanged = previousLatencyUs != tracker.latencyUs;
                float speed = tracker.playbackSpeed;
                // The playhead-based position is the reference a new timestamp must agree with.
                long positionUs = tracker.getPositionFromPlayheadUs(nowUs);
                TimestampWrapper wrapper = poller.timestampWrapper;
                int pollerSampleRate = poller.sampleRate;
                if (latencyChanged || nowUs - poller.lastTimestampSampleTimeUs >= poller.sampleIntervalUs) {
                    poller.lastTimestampSampleTimeUs = nowUs;
                    AudioTimestamp audioTimestamp = wrapper.audioTimestamp;
                    boolean updated = wrapper.audioTrack.getTimestamp(audioTimestamp);
                    if (updated) {
                        long rawPosition = audioTimestamp.framePosition;
                        long lastRawPosition = wrapper.lastRawFramePosition;
                        // The raw 32-bit position went back: either an expected reset or a wrap.
                        if (lastRawPosition > rawPosition) {
                            if (wrapper.expectPositionReset) {
                                // An expected reset carries the old raw position into the offset,
                                // so the extended position keeps increasing.
                                wrapper.accumulatedResetOffset += lastRawPosition;
                                wrapper.expectPositionReset = false;
                            } else {
                                // Any other backward step counts as a wrap of the 32-bit counter.
                                wrapper.wrapCount += 1L;
                            }
                        }
                        wrapper.lastRawFramePosition = rawPosition;
                        // Extended position: the raw position plus the reset offset plus 2^32
                        // frames per wrap.
                        wrapper.framePosition = rawPosition + wrapper.accumulatedResetOffset + (wrapper.wrapCount << 32);
                    }
                    if (updated) {
                        AudioListener timestampListener = poller.listener;
                        long timestampSystemTimeUs = audioTimestamp.nanoTime / 1000L;
                        // The timestamp's position is moved forward by the media time elapsed
                        // since it was taken, so it can be compared with positionUs.
                        long timestampPositionUs = MediaUtil.framesToDurationUs(wrapper.framePosition, pollerSampleRate)
                                + MediaUtil.mediaDurationForPlayoutDuration(nowUs - audioTimestamp.nanoTime / 1000L,
                                        speed);
                        // A timestamp more than 5 s off the system clock, or more than 5 s from
                        // the playhead position, puts the poller in state 4. A consistent
                        // timestamp moves it from state 4 back to state 0.
                        if (Math.abs(timestampSystemTimeUs - nowUs) > 5000000L) {
                            long framePosition = wrapper.framePosition;
                            String message = "Spurious audio timestamp (system clock mismatch): " + framePosition + ", "
                                    + timestampSystemTimeUs + ", " + nowUs + ", " + positionUs + ", "
                                    + ((AudioTrackOutput) timestampListener.target).getWrittenFrameCount();
                            HashSet modules = ModuleRegistry.modules;
                            Logs.warn("AudioTrackAudioOutput", message);
                            poller.updateState(4);
                        } else if (Math.abs(timestampPositionUs - positionUs) > 5000000L) {
                            long framePosition = wrapper.framePosition;
                            String message = "Spurious audio timestamp (frame position mismatch): " + framePosition
                                    + ", " + timestampSystemTimeUs + ", " + nowUs + ", " + positionUs + ", "
                                    + ((AudioTrackOutput) timestampListener.target).getWrittenFrameCount();
                            HashSet modules = ModuleRegistry.modules;
                            Logs.warn("AudioTrackAudioOutput", message);
                            poller.updateState(4);
                        } else if (poller.state == 4) {
                            poller.updateState(0);
                        }
                    }
                    // State 0 waits for a timestamp taken no earlier than initializeSystemTimeUs,
                    // and moves to state 3 after 500 ms without one. State 1 needs a later
                    // timestamp that matches the elapsed time. State 2 lasts while timestamps keep
                    // coming, and state 3 returns to state 0 on any timestamp.
                    int state = poller.state;
                    if (state == 0) {
                        if (updated) {
                            long timestampNanoTime = audioTimestamp.nanoTime;
                            if (timestampNanoTime / 1000L >= poller.initializeSystemTimeUs) {
                                poller.initialTimestampPositionFrames = wrapper.framePosition;
                                poller.initialTimestampSystemTimeUs = timestampNanoTime / 1000L;
                                poller.updateState(1);
                            }
                        } else if (nowUs - poller.initializeSystemTimeUs > 500000L) {
                            poller.updateState(3);
                        }
                    } else if (state == 1) {
                        if (updated) {
                            long framePosition = wrapper.framePosition;
                            long initialFrames = poller.initialTimestampPositionFrames;
                            if (framePosition > initialFrames) {
                                long initialUs = MediaUtil.framesToDurationUs(initialFrames, pollerSampleRate);
                                // Expected position: the baseline timestamp's position plus the
                                // media time elapsed since it was taken.
                                long expectedUs = MediaUtil.mediaDurationForPlayoutDuration(
                                        nowUs - poller.initialTimestampSystemTimeUs, speed) + initialUs;
                                long currentFramesUs = MediaUtil.framesToDurationUs(wrapper.framePosition,
                                        pollerSampleRate);
                                // Timestamps that agree within a millisecond are taken as advancing.
                                if (Math.abs(MediaUtil.mediaDurationForPlayoutDuration(
                                        nowUs - audioTimestamp.nanoTime / 1000L, speed) + currentFramesUs
                                        - expectedUs) < 1000L) {
                                    poller.updateState(2);
                                    break sample;
                                }
                            }
                            // If 2 s pass after initialization without agreement, the poller moves
                            // to state 3. Until then, the newest timestamp becomes the baseline
                            // for the next check.
                            if (nowUs - poller.initializeSystemTimeUs > 2000000L) {
                                poller.updateState(3);
                            } else {
                                poller.initialTimestampPositionFrames = wrapper.framePosition;
                                poller.initialTimestampSystemTimeUs = audioTimestamp.nanoTime / 1000L;
                            }
                        } else {
                            // A missing timestamp in state 1 restarts from state 0.
                            poller.updateState(0);
                        }
                    } else if (state == 2) {
                        if (!updated) {
                            poller.updateState(0);
                        }
                    } else if (state == 3) {
                        if (updated) {
                            poller.updateState(0);
                        }
                    } else if (state != 4) {
                        Checks.unreachable();
                        return 0L;
                    }
                }
            }
        }
        // The clock is read again after sampling, so the estimate is projected to this moment.
        long nowUs = System.nanoTime() / 1000L;
        // State 2: the timestamps advance and give the position.
        boolean useTimestamp = poller.state == 2;
        long positionUs;
        if (useTimestamp) {
            float speed = tracker.playbackSpeed;
            TimestampWrapper wrapper = poller.timestampWrapper;
            long framePosition = wrapper.framePosition;
            long timestampSystemTimeUs = wrapper.audioTimestamp.nanoTime / 1000L;
            long timestampPositionUs = MediaUtil.framesToDurationUs(framePosition, poller.sampleRate);
            // Position: the timestamp's position plus the media time elapsed since it was taken.
            positionUs = MediaUtil.mediaDurationForPlayoutDuration(nowUs - timestampSystemTimeUs, speed)
                    + timestampPositionUs;
        } else {
            positionUs = tracker.getPositionFromPlayheadUs(nowUs);
        }
        long writtenDurationUs = MediaUtil.framesToDurationUs(writtenFrames, sampleRate);
        // Reaching the written duration means everything written has played. The poller is reset
        // to state 0, and the written duration is returned instead of the estimate.
        if (positionUs >= writtenDurationUs) {
            tracker.onAllDataPlayed();
            poller.updateState(0);
        } else {
            int playState = track.getPlayState();
            if (playState == AudioTrack.PLAYSTATE_PLAYING) {
                if (!useTimestamp) {
                    int state = poller.state;
                    // Playhead positions are reported only when the poller is past its first two
                    // states.
                    if (state != 0 && state != 1) {
                        tracker.onPositionUpdate(positionUs);
                    }
                } else {
                    tracker.onPositionUpdate(positionUs);
                }
                long lastSystemTimeUs = tracker.lastSystemTimeUs;
                if (lastSystemTimeUs != -9223372036854775807L) {
                    // Smooths jumps by keeping the position within 10% of the expected advance.
                    long positionDeltaUs = positionUs - tracker.lastPositionUs;
                    long elapsedMediaUs = MediaUtil.mediaDurationForPlayoutDuration(nowUs - lastSystemTimeUs,
                            tracker.playbackSpeed);
                    long expectedPositionUs = tracker.lastPositionUs + elapsedMediaUs;
                    long driftUs = Math.abs(expectedPositionUs - positionUs);
                    // The clamp applies only when the position moved and lies less than 1 s from
                    // the expected one. For example, an elapsed media time of 20000 µs allows 2000
                    // µs either way, so an expected 1020000 µs bounds the result to 1018000 to
                    // 1022000 µs.
                    if (positionDeltaUs != 0L && driftUs < 1000000L) {
                        long maxAdjustmentUs = elapsedMediaUs * 10L / 100L;
                        positionUs = MediaUtil.constrainValue(positionUs, expectedPositionUs - maxAdjustmentUs,
                                expectedPositionUs + maxAdjustmentUs);
                    }
                }
                // Stored for the next call's smoothing; only a playing track updates these two
                // values.
                tracker.lastSystemTimeUs = nowUs;
                tracker.lastPositionUs = positionUs;
            } else if (playState == AudioTrack.PLAYSTATE_STOPPED) {
                // A stopped track still reports its position but skips smoothing.
                tracker.onPositionUpdate(positionUs);
            }
            writtenDurationUs = positionUs;
        }
        return writtenDurationUs;
    }

    /**
     * Writes the buffer's remaining bytes and returns true only when all of them were accepted. On
     * a partial write, AudioTrack advances the buffer past the part it took, so the caller can
     * retry with the rest. A negative result throws an AudioSink.WriteException.
     */
    public final boolean writeBuffer(long presentationTimeUs, ByteBuffer buffer, int encodedAccessUnitCount) {
        AudioSink.AudioTrackConfig format = this.format;
        boolean isPcm = this.isPcm;
        // The frames per access unit are taken once, from the first encoded buffer.
        if (!isPcm && encodedFrameSize == 0) {
            encodedFrameSize = PcmUtil.getFramesPerAccessUnit(format.encoding, buffer);
        }
        ThreadChecker threadChecker = this.threadChecker;
        if (Thread.currentThread() == threadChecker.thread) {
            getWrittenFrameCount();
            int underrunCount = audioTrack.getUnderrunCount();
            // An increase since the last check means new underruns, and an EventInvoker with code
            // 6 is sent through the thread checker.
            boolean underrunOccurred = underrunCount > lastUnderrunCount;
            lastUnderrunCount = underrunCount;
            if (underrunOccurred) {
                threadChecker.sendEvent(-1, new EventInvoker(6));
            }
        }
        int bytesToWrite = buffer.remaining();
        int bytesWritten;
        if (format.tunneling) {
            // In tunneling mode the timestamp goes to the track in nanoseconds. Long.MIN_VALUE
            // means no new timestamp, so the last one is reused.
            if (presentationTimeUs == Long.MIN_VALUE) {
                presentationTimeUs = lastWriteTimestampUs;
            } else {
                lastWriteTimestampUs = presentationTimeUs;
            }
            bytesWritten = audioTrack.write(buffer, buffer.remaining(), AudioTrack.WRITE_NON_BLOCKING,
                    presentationTimeUs * 1000L);
        } else {
            bytesWritten = audioTrack.write(buffer, buffer.remaining(), AudioTrack.WRITE_NON_BLOCKING);
        }
        if (bytesWritten < 0) {
            // Codes -6 and -32 mark the failure as invalid-state. In that case the listener's
            // capabilities are reset to the defaults and its capabilities listener is told, before
            // the exception is thrown.
            boolean invalidState = bytesWritten == -6 || bytesWritten == -32;
            if (invalidState) {
                AudioListener listener = this.listener;
                if (listener != null) {
                    OutputState state = (OutputState) listener.target;
                    AudioCapabilitiesReceiver.Listener capabilitiesListener = state.capabilitiesListener;
                    if (capabilitiesListener != null) {
                        capabilitiesListener.onAudioCapabilitiesChanged(state.capabilities = AudioCapabilities.DEFAULT_AUDIO_CAPABILITIES);
                    }
                }
            }
            // sneakyThrow throws the checked exception itself; the throw keyword only tells the
            // compiler this path ends.
            throw sneakyThrow(new AudioSink.WriteException(bytesWritten, null, invalidState));
        }
        boolean fullyWritten = bytesWritten == bytesToWrite;
        if (isPcm) {
            // PCM counts every byte taken, even from a partial write.
            encodedBytesWritten += (long) bytesWritten;
            return fullyWritten;
        }
        if (fullyWritten) {
            // Encoded frames are added only after a full write: 2 access units of 1024 frames add
            // 2048.
            encodedFramesWritten += (long) encodedFrameSize * encodedAccessUnitCount;
        }
        return fullyWritten;
    }

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
