// Stand-in for media3-exoplayer's FixedFrameRateEstimator.Matcher (private there, so out of
// reach): matches frame durations against the first one, and flags the recent 15 frames that did
// not match.
package unnamed;

import java.util.Arrays;

public final class FrameRateMatcher {
    public long frameCount;
    public long matchingFrameCount;
    public long matchingFrameDurationSumNs;
    public final boolean[] recentFrameOutlierFlags = new boolean[15];
    public long firstFrameTimestampNs;
    public long firstFrameDurationNs;
    public long lastFrameTimestampNs;
    public int recentOutliers;

    /** Synced once more than 15 frames were seen and none of the recent ones was an outlier. */
    public boolean isSynced() {
        return frameCount > 15 && recentOutliers == 0;
    }

    public void onNextFrame(long timestampNs) {
        if (frameCount == 0) {
            firstFrameTimestampNs = timestampNs;
        } else if (frameCount == 1) {
            firstFrameDurationNs = timestampNs - firstFrameTimestampNs;
            matchingFrameDurationSumNs = firstFrameDurationNs;
            matchingFrameCount = 1;
        } else {
            long durationNs = timestampNs - lastFrameTimestampNs;
            int index = (int) (frameCount % 15);
            // A frame within 1 ms of the first duration matches.
            if (Math.abs(durationNs - firstFrameDurationNs) <= 1000000) {
                matchingFrameCount++;
                matchingFrameDurationSumNs += durationNs;
                if (recentFrameOutlierFlags[index]) {
                    recentFrameOutlierFlags[index] = false;
                    recentOutliers--;
                }
            } else if (!recentFrameOutlierFlags[index]) {
                recentFrameOutlierFlags[index] = true;
                recentOutliers++;
            }
        }
        frameCount++;
        lastFrameTimestampNs = timestampNs;
    }

    public void reset() {
        frameCount = 0;
        matchingFrameCount = 0;
        matchingFrameDurationSumNs = 0;
        recentOutliers = 0;
        Arrays.fill(recentFrameOutlierFlags, false);
    }
}
