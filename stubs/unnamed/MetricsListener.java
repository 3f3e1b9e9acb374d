// Stand-in for media3-exoplayer's MediaMetricsListener seek state (its fields are private there, so
// out of reach): whether a seek is under way, and the last discontinuity reason.
package unnamed;

public final class MetricsListener {
    public boolean isSeeking;
    public int discontinuityReason;
}
