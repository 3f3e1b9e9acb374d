/*
 * Estimates a video frame rate from a stream of frame timestamps and passes changes to a listener.
 * Each new timestamp given to onTimestamp feeds recentWindow. While that window is not synced,
 * previousWindow is fed in parallel as a candidate and takes its place once it syncs, so a new
 * steady rate can replace one that was lost. After every timestamp, updateFrameRate turns the
 * synced window's mean frame duration into frames per second, or falls back to reportedFrameRate.
 * It forwards the result only when the change passes a threshold, and the listener's kind decides
 * whether a release control or a renderer gets it.
 */
package unnamed;

public final class FrameRateEstimator {
    /**
     * Number of timestamps in a row after which recentWindow was still unsynced; updateFrameRate
     * needs 30 of them before it lets the rate fall to -1.
     */
    public int consecutiveFrames;
    public long frameCount;
    public FrameRateMatcher recentWindow;
    /**
     * Candidate window, fed only while recentWindow is unsynced; onTimestamp swaps the two when
     * this one syncs.
     */
    public FrameRateMatcher previousWindow;
    public long lastTimestamp;
    public float reportedFrameRate;
    public final FrameRateListener listener;
    public float appliedFrameRate;
    /**
     * True while previousWindow is being fed as a candidate; cleared when recentWindow syncs or a
     * swap happens.
     */
    public boolean synced;

    public FrameRateEstimator(FrameRateListener listener) {
        this.listener = listener;
        this.recentWindow = new FrameRateMatcher();
        this.previousWindow = new FrameRateMatcher();
        // Sentinel for no timestamp seen yet, the same value getAverageFrameDuration returns when
        // unsynced; while it is set, onTimestamp does not seed the candidate.
        this.lastTimestamp = -9223372036854775807L;
        // -1 marks an unknown rate, both here and in appliedFrameRate.
        this.reportedFrameRate = -1.0f;
        this.appliedFrameRate = -1.0f;
    }

    public final long getAverageFrameDuration() {
        // Returns the no-timestamp value until recentWindow is synced, and 0 for a window with no
        // frames.
        if (!this.recentWindow.isSynced()) {
            return -9223372036854775807L;
        }
        FrameRateMatcher current = this.recentWindow;
        if (current.matchingFrameCount == 0) {
            return 0L;
        }
        return current.matchingFrameDurationSumNs / current.matchingFrameCount;
    }

    public final void updateFrameRate() {
        boolean hasEstimate = false;
        float frameRate = this.reportedFrameRate;
        if (this.recentWindow.isSynced()) {
            FrameRateMatcher current = this.recentWindow;
            long count = current.matchingFrameCount;
            hasEstimate = true;
            // 1E9 nanoseconds per second over the mean frame duration: a sum of 1,000,000,000 ns
            // over 30 frames gives 33,333,333 ns and about 30.0 fps.
            frameRate = (float) (1E9 / (count == 0 ? 0L : current.matchingFrameDurationSumNs / count));
        }
        float applied = this.appliedFrameRate;
        // Exact float comparison: an unchanged estimate skips the threshold check and the
        // listener.
        if (frameRate != applied) {
            if (frameRate != -1.0f && applied != -1.0f) {
                // Once the window spans at least 5 s (5,000,000,000 ns of matching frames), a change of 0.1 fps is
                // applied; before that it takes 1.0. Dropping to -1 waits for 30 consecutive
                // frames.
                float threshold = hasEstimate && this.recentWindow.matchingFrameDurationSumNs >= 5000000000L ? 0.1f : 1.0f;
                // Example: applied 30.0 and new 29.95 with a window of 6 s differ by 0.05, below
                // 0.1, so nothing changes.
                if (!(Math.abs(frameRate - applied) >= threshold)) {
                    return;
                }
            } else if (frameRate == -1.0f && this.consecutiveFrames < 30) {
                return;
            }
            this.appliedFrameRate = frameRate;
            FrameRateListener target = this.listener;
            // Kind 8 means the owner is a VideoFrameReleaseControl. Any other kind means a
            // MediaCodecVideoRenderer, which also refreshes its codec operating rate even when the
            // helper's rate did not change.
            switch (target.kind) {
                case 8:
                    VideoFrameReleaseControl owner = (VideoFrameReleaseControl) target.owner;
                    VideoFrameReleaseHelper helper = owner.frameReleaseHelper;
                    if (helper.formatFrameRate != frameRate) {
                        helper.formatFrameRate = frameRate;
                        helper.updateSurfacePlaybackFrameRate(false);
                        break;
                    } else {
                        break;
                    }
                default:
                    MediaCodecVideoRenderer renderer = (MediaCodecVideoRenderer) target.owner;
                    VideoFrameReleaseHelper rendererHelper = renderer.videoFrameReleaseControl.frameReleaseHelper;
                    if (rendererHelper.formatFrameRate != frameRate) {
                        rendererHelper.formatFrameRate = frameRate;
                        rendererHelper.updateSurfacePlaybackFrameRate(false);
                    }
                    renderer.updateCodecOperatingRate(renderer.inputFormat);
                    break;
            }
        }
    }

    public final void onTimestamp(long timestamp) {
        // A repeated timestamp is dropped entirely: it is not counted, no window sees it and no
        // update runs.
        if (timestamp == this.lastTimestamp) {
            return;
        }
        this.frameCount++;
        this.recentWindow.onNextFrame(timestamp);
        if (this.recentWindow.isSynced()) {
            this.synced = false;
        } else if (this.lastTimestamp != -9223372036854775807L) {
            // A new candidate is seeded with the previous timestamp so that its first interval is
            // measurable right away.
            if (!this.synced) {
                this.previousWindow.reset();
                this.previousWindow.onNextFrame(this.lastTimestamp);
            } else {
                FrameRateMatcher candidate = this.previousWindow;
                long count = candidate.frameCount;
                // The flags form a ring of 15 slots, and slot (count - 1) % 15 belongs to the
                // newest frame; for count 17 that is slot 1. If that frame was an outlier, the
                // candidate restarts from the last timestamp.
                if (count == 0 ? false : candidate.recentFrameOutlierFlags[(int) ((count - 1) % 15)]) {
                    this.previousWindow.reset();
                    this.previousWindow.onNextFrame(this.lastTimestamp);
                }
            }
            this.synced = true;
            this.previousWindow.onNextFrame(timestamp);
        }
        // A synced candidate swaps in as recentWindow.
        if (this.synced && this.previousWindow.isSynced()) {
            FrameRateMatcher swapped = this.recentWindow;
            this.recentWindow = this.previousWindow;
            this.previousWindow = swapped;
            this.synced = false;
        }
        this.lastTimestamp = timestamp;
        // Counts frames in a row in which recentWindow is not synced.
        if ((this.recentWindow.isSynced() ^ true ? 1 : 0) != 0) {
            this.consecutiveFrames++;
        } else {
            this.consecutiveFrames = 0;
        }
        // Runs for every accepted timestamp, so the listener can fire on any frame.
        updateFrameRate();
    }
}
