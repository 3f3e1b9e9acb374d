package unnamed;

/**
 * Timestamps are in nanoseconds: a mean frame duration of 16,666,667 ns gives about 60 fps.
 */
public final class FrameRateEstimator {
    public int consecutiveFrames;
    public long frameCount;
    public oa0 recentWindow;
    public oa0 previousWindow;
    public long lastTimestamp;
    public float reportedFrameRate;
    public final yc listener;
    public float appliedFrameRate;
    public boolean synced;

    public FrameRateEstimator(yc listener) {
        this.listener = listener;
        this.recentWindow = new oa0();
        this.previousWindow = new oa0();
        // -9223372036854775807 marks "no timestamp" and -1 marks "no rate".
        this.lastTimestamp = -9223372036854775807L;
        this.reportedFrameRate = -1.0f;
        this.appliedFrameRate = -1.0f;
    }

    public final long getAverageFrameDuration() {
        // Returns the no-timestamp value until recentWindow.a() holds, and 0 for a window with no
        // frames.
        if (!this.recentWindow.a()) {
            return -9223372036854775807L;
        }
        oa0 current = this.recentWindow;
        if (current.e == 0) {
            return 0L;
        }
        return current.f / current.e;
    }

    public final void updateFrameRate() {
        boolean hasEstimate = false;
        float frameRate = this.reportedFrameRate;
        if (this.recentWindow.a()) {
            oa0 current = this.recentWindow;
            long count = current.e;
            hasEstimate = true;
            frameRate = (float) (1E9 / (count == 0 ? 0L : current.f / count));
        }
        float applied = this.appliedFrameRate;
        if (frameRate != applied) {
            if (frameRate != -1.0f && applied != -1.0f) {
                // Once the window spans at least 5 s (f >= 5,000,000,000), a change of 0.1 fps is
                // applied; before that it takes 1.0. Dropping to -1 waits for 30 consecutive
                // frames.
                float threshold = hasEstimate && this.recentWindow.f >= 5000000000L ? 0.1f : 1.0f;
                if (!(Math.abs(frameRate - applied) >= threshold)) {
                    return;
                }
            } else if (frameRate == -1.0f && this.consecutiveFrames < 30) {
                return;
            }
            this.appliedFrameRate = frameRate;
            yc target = this.listener;
            switch (target.j) {
                case 8:
                    e92 owner = (e92) target.k;
                    j92 helper = owner.b;
                    if (helper.f != frameRate) {
                        helper.f = frameRate;
                        helper.c(false);
                        break;
                    } else {
                        break;
                    }
                default:
                    x11 renderer = (x11) target.k;
                    j92 rendererHelper = renderer.V0.b;
                    if (rendererHelper.f != frameRate) {
                        rendererHelper.f = frameRate;
                        rendererHelper.c(false);
                    }
                    renderer.D0(renderer.V);
                    break;
            }
        }
    }

    public final void onTimestamp(long timestamp) {
        // A repeated timestamp is ignored and does not count as a frame.
        if (timestamp == this.lastTimestamp) {
            return;
        }
        this.frameCount++;
        this.recentWindow.b(timestamp);
        if (this.recentWindow.a()) {
            this.synced = false;
        } else if (this.lastTimestamp != -9223372036854775807L) {
            if (!this.synced) {
                this.previousWindow.c();
                this.previousWindow.b(this.lastTimestamp);
            } else {
                oa0 candidate = this.previousWindow;
                long count = candidate.d;
                if (count == 0 ? false : candidate.g[(int) ((count - 1) % 15)]) {
                    this.previousWindow.c();
                    this.previousWindow.b(this.lastTimestamp);
                }
            }
            this.synced = true;
            this.previousWindow.b(timestamp);
        }
        // A candidate for which a() holds swaps in as recentWindow.
        if (this.synced && this.previousWindow.a()) {
            oa0 swapped = this.recentWindow;
            this.recentWindow = this.previousWindow;
            this.previousWindow = swapped;
            this.synced = false;
        }
        this.lastTimestamp = timestamp;
        // Counts frames in a row for which recentWindow.a() is false.
        if ((this.recentWindow.a() ^ true ? 1 : 0) != 0) {
            this.consecutiveFrames++;
        } else {
            this.consecutiveFrames = 0;
        }
        updateFrameRate();
    }
}
