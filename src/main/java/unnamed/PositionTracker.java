/*
 * Turns an AudioTrack's frame counter into a playback position: getPlaybackHeadPosition extends
 * the 32-bit counter, getPositionFromPlayheadUs converts it, or a smoothed offset once samples
 * exist, to microseconds less latency, and onAllDataPlayed restarts the smoothing. The constructor
 * fixes rate, PCM-ness and buffer duration; the other fields are public for the driver to update.
 */
package unnamed;

import android.media.AudioTrack;

import androidx.media3.common.util.Clock;

import java.lang.reflect.Method;

/**
 * media3's AudioTrackPositionTracker state as AudioTrackOutput drives it: the playhead samples and
 * their smoothing, the reported latency and the timestamp poller.
 */
public final class PositionTracker {
    public final AudioListener listener;
    public final Clock clock;
    public final AudioTrack audioTrack;
    public final int sampleRate;
    public final boolean isOutputPcm;
    /** The buffer's duration for PCM output; unset (C.TIME_UNSET) for encoded output. */
    public final long bufferSizeUs;
    public final TimestampPoller timestampPoller;
    /**
     * Room for 10 offset samples; onAllDataPlayed empties it by zeroing the count and the next
     * index, not the array.
     */
    public final long[] playheadOffsets = new long[10];
    /** AudioTrack.getLatency is hidden API; null when it is missing or once a call failed. */
    public Method getLatencyMethod;
    public float playbackSpeed = 1.0F;
    public int nextPlayheadOffsetIndex;
    public int playheadOffsetCount;
    public long smoothedPlayheadOffsetUs;
    public long lastPlayheadSampleTimeUs;
    public long latencyUs;
    public long lastLatencySampleTimeUs;
    /**
     * The same unset sentinel bufferSizeUs uses for encoded output; onAllDataPlayed puts it back.
     */
    public long lastSystemTimeUs = -9223372036854775807L;
    public long lastPositionUs;
    /** The raw playhead is an unsigned 32-bit frame count; wraps are counted to extend it. */
    public long rawPlaybackHeadPosition;
    public long rawPlaybackHeadWrapCount;
    /** The last position reported while playing, and whether it has moved forward. */
    public long reportedPositionUs;
    public boolean positionAdvancing;

    public PositionTracker(AudioListener listener, Clock clock, AudioTrack audioTrack, int encoding, int frameSize,
            int bufferSize) {
        this.listener = listener;
        this.clock = clock;
        this.audioTrack = audioTrack;
        sampleRate = audioTrack.getSampleRate();
        isOutputPcm = MediaUtil.isLinearPcm(encoding);
        // Example: 35280 bytes with frameSize 4 at 44100 Hz is 8820 frames, so bufferSizeUs is
        // 200000 µs.
        bufferSizeUs = isOutputPcm ? MediaUtil.framesToDurationUs(bufferSize / frameSize, sampleRate)
                : -9223372036854775807L;
        timestampPoller = new TimestampPoller(audioTrack, listener, sampleRate);
        if (isOutputPcm) {
            try {
                getLatencyMethod = AudioTrack.class.getMethod("getLatency", (Class<?>[]) null);
            } catch (NoSuchMethodException e) {
                // Latency is then taken as zero.
            }
        }
    }

    /** The frames played so far; a stopped track keeps its last position. */
    public long getPlaybackHeadPosition() {
        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            // The track reports a signed int; the mask reads it as unsigned, so 0x80000000 gives
            // 2147483648 rather than a negative count.
            long rawPosition = 0xFFFFFFFFL & audioTrack.getPlaybackHeadPosition();
            // A drop means the counter wrapped: 0xFFFFFF00 then 0x100 raises the wrap count to 1
            // and returns 0x100 + 2^32.
            if (rawPlaybackHeadPosition > rawPosition) {
                rawPlaybackHeadWrapCount++;
            }
            rawPlaybackHeadPosition = rawPosition;
        }
        return rawPlaybackHeadPosition + (rawPlaybackHeadWrapCount << 32);
    }

    /**
     * The position from the playhead alone: the smoothed offset once there are samples, the raw
     * playhead before that, less the latency.
     */
    public long getPositionFromPlayheadUs(long systemTimeUs) {
        long positionUs = playheadOffsetCount == 0
                ? MediaUtil.framesToDurationUs(getPlaybackHeadPosition(), sampleRate)
                : MediaUtil.mediaDurationForPlayoutDuration(systemTimeUs + smoothedPlayheadOffsetUs, playbackSpeed);
        // Clamped at 0: 40000 µs of latency at a 25000 µs position reports 0, not a negative time.
        return Math.max(0L, positionUs - latencyUs);
    }

    /** Nothing written is left to play, so sampling and smoothing start over with the next data. */
    public void onAllDataPlayed() {
        playheadOffsetCount = 0;
        nextPlayheadOffsetIndex = 0;
        smoothedPlayheadOffsetUs = 0L;
        lastPlayheadSampleTimeUs = 0L;
        lastSystemTimeUs = -9223372036854775807L;
    }

    public void onPositionUpdate(long positionUs) {
        // Only a strictly larger report sets positionAdvancing, and nothing here clears it again.
        if (positionUs > reportedPositionUs) {
            positionAdvancing = true;
        }
        reportedPositionUs = positionUs;
    }
}
