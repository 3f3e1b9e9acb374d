/*
 * Per-track state shared with a poller: audioTimestamp is allocated once and refilled on each
 * read. The long fields hold what turns the platform's wrapping 32-bit frame position into a
 * 64-bit count.
 */
package unnamed;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

/**
 * The AudioTrack timestamp a poller reads into, with what extends its 32-bit frame position to 64
 * bits: wraps counted, and the offset kept across an expected position reset.
 */
public final class TimestampWrapper {
    public final AudioTrack audioTrack;
    public final AudioTimestamp audioTimestamp = new AudioTimestamp();
    public long lastRawFramePosition;
    public boolean expectPositionReset;
    public long accumulatedResetOffset;
    public long wrapCount;
    public long framePosition;

    public TimestampWrapper(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }
}
