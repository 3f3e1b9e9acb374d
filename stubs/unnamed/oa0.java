// Stand-in for media3-exoplayer's FixedFrameRateEstimator.Matcher (private there, so out of
// reach): matches frame durations against the first one. d counts frames, e the matching ones, f
// sums their durations (ns), g flags the recent 15 frames that did not match.
package unnamed;

import java.util.Arrays;

public final class oa0 {
    public long d;
    public long e;
    public long f;
    public final boolean[] g = new boolean[15];
    public long firstFrameTimestampNs;
    public long firstFrameDurationNs;
    public long lastFrameTimestampNs;
    public int recentOutliers;

    /** Synced once more than 15 frames were seen and none of the recent ones was an outlier. */
    public boolean a() {
        return d > 15 && recentOutliers == 0;
    }

    public void b(long timestampNs) {
        if (d == 0) {
            firstFrameTimestampNs = timestampNs;
        } else if (d == 1) {
            firstFrameDurationNs = timestampNs - firstFrameTimestampNs;
            f = firstFrameDurationNs;
            e = 1;
        } else {
            long durationNs = timestampNs - lastFrameTimestampNs;
            int index = (int) (d % 15);
            // A frame within 1 ms of the first duration matches.
            if (Math.abs(durationNs - firstFrameDurationNs) <= 1000000) {
                e++;
                f += durationNs;
                if (g[index]) {
                    g[index] = false;
                    recentOutliers--;
                }
            } else if (!g[index]) {
                g[index] = true;
                recentOutliers++;
            }
        }
        d++;
        lastFrameTimestampNs = timestampNs;
    }

    public void c() {
        d = 0;
        e = 0;
        f = 0;
        recentOutliers = 0;
        Arrays.fill(g, false);
    }
}
