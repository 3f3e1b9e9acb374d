/*
 * Holds the poll state of one AudioTrack. The constructor wraps the track in a TimestampWrapper
 * and enters state 0, and every later change goes through updateState, which sets how long until
 * the next sample is due. Entering state 0 also resets the reference fields, so any earlier first
 * timestamp is dropped.
 */
package unnamed;

import android.media.AudioTrack;

/**
 * media3's AudioTimestampPoller state, driven by AudioTrackOutput: 0 waits for a first timestamp,
 * 1 checks that it advances, 2 uses it, 3 gives up until one reappears, 4 rejects a spurious one.
 */
public final class TimestampPoller {
    /** Polls every 10 ms while a timestamp is being established. */
    private static final long FAST_POLL_INTERVAL_US = 10_000L;
    /** Polls every 10 s once timestamps advance or when there are none. */
    private static final long SLOW_POLL_INTERVAL_US = 10_000_000L;
    /** Polls every 500 ms after a spurious timestamp. */
    private static final long ERROR_POLL_INTERVAL_US = 500_000L;

    /**
     * Created in the constructor, one per poller, so this poller's frame counts start from a fresh
     * wrapper.
     */
    public final TimestampWrapper timestampWrapper;
    public final AudioListener listener;
    public final int sampleRate;
    public int state;
    public long initializeSystemTimeUs;
    public long sampleIntervalUs;
    public long lastTimestampSampleTimeUs;
    public long initialTimestampPositionFrames;
    public long initialTimestampSystemTimeUs;

    public TimestampPoller(AudioTrack audioTrack, AudioListener listener, int sampleRate) {
        this.timestampWrapper = new TimestampWrapper(audioTrack);
        this.listener = listener;
        this.sampleRate = sampleRate;
        // Calling updateState(0) here fills the reference fields and the interval before any poll
        // reads them.
        updateState(0);
    }

    /** Entering state 0 restarts the check from now; each state has its own poll interval. */
    public void updateState(int state) {
        this.state = state;
        switch (state) {
            case 0:
                lastTimestampSampleTimeUs = 0L;
                // -1 marks that no first timestamp has been seen yet.
                initialTimestampPositionFrames = -1L;
                // Long.MIN_VALUE + 1, media3's C.TIME_UNSET, marks the system time of that first
                // timestamp as unset.
                initialTimestampSystemTimeUs = -9223372036854775807L;
                // nanoTime divided by 1000 gives a monotonic microsecond clock that wall-clock
                // changes do not move.
                initializeSystemTimeUs = System.nanoTime() / 1000L;
                sampleIntervalUs = FAST_POLL_INTERVAL_US;
                break;
            case 1:
                sampleIntervalUs = FAST_POLL_INTERVAL_US;
                break;
            case 2:
            case 3:
                sampleIntervalUs = SLOW_POLL_INTERVAL_US;
                break;
            case 4:
                sampleIntervalUs = ERROR_POLL_INTERVAL_US;
                break;
            // Any state outside 0 to 4 throws, after this.state has already been set to it.
            default:
                throw new IllegalStateException("No poller state " + state);
        }
    }
}
