/*
 * Keeps the mutable state of a bandwidth estimate: initial estimates by network type, a sliding
 * window of samples, byte and sample counters, and the last estimate reported to the listener.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A bandwidth meter's state (media3's DefaultBandwidthMeter). On a network type change its
 * estimate restarts from the initial estimate for the new type. Guarded by its own monitor.
 */
public final class NetworkState {
    /** media3's initial estimate when none is known for a network type: 1 Mbit/s. */
    public static final long DEFAULT_BITRATE = 1_000_000L;

    public interface Listener {
        void onBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate);
    }

    public final Context context;
    /** Initial estimate by network type; type 0 (unknown) is the fallback. */
    public final Map<Integer, Long> initialEstimates = new HashMap<>();
    public final SlidingPercentile window = new SlidingPercentile();
    public Listener listener;
    public int lastNetworkType;
    public boolean resetPending;
    public String countryCode;
    public long estimatedBitrate;
    /**
     * Starts at Long.MIN_VALUE, so the first sample is reported even when it is empty.
     */
    public long lastReportedBitrate = Long.MIN_VALUE;
    public int sampleCount;
    public long lastElapsed;
    public long bytesTransferred;
    public long pendingBytes;
    public long pendingSamples;

    public NetworkState(Context context) {
        this.context = context;
    }

    /**
     * Falls back from the type's estimate to type 0's, then to DEFAULT_BITRATE; with only type 0
     * mapped to 500000, bitrateFor(3) returns 500000.
     */
    public long bitrateFor(int networkType) {
        Long estimate = initialEstimates.get(networkType);
        if (estimate == null) {
            estimate = initialEstimates.get(0);
        }
        return estimate != null ? estimate : DEFAULT_BITRATE;
    }

    /** Reports a sample unless it is empty and repeats the last reported estimate. */
    public void notifySample(int elapsedMs, long bytes, long bitrateEstimate) {
        if (elapsedMs == 0 && bytes == 0L && bitrateEstimate == lastReportedBitrate) {
            return;
        }
        // Recorded even without a listener, so a listener set later misses an empty sample that
        // repeats this estimate.
        lastReportedBitrate = bitrateEstimate;
        if (listener != null) {
            listener.onBandwidthSample(elapsedMs, bytes, bitrateEstimate);
        }
    }
}
