/*
 * Holds the clock and playback looper passed in, plus the latest device id. deviceId is volatile,
 * so threads other than the writer see the newest value without locking.
 */
package unnamed;

import android.os.Looper;

import androidx.media3.common.util.Clock;

/**
 * The player parts a device-id listener needs: the clock that makes handlers and the playback
 * thread's looper. deviceId is the context's latest device id, written on the playback thread.
 */
public final class DeviceSession {
    public final Clock clock;
    public final Looper playbackLooper;
    public volatile int deviceId;

    public DeviceSession(Clock clock, Looper playbackLooper) {
        this.clock = clock;
        this.playbackLooper = playbackLooper;
    }
}
