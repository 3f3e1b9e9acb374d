// Stand-in for media3-exoplayer's MediaMetricsListener seek state (its fields are private there, so
// out of reach): v is whether a seek is under way, l the last discontinuity reason.
package unnamed;

public final class MetricsListener {
    public boolean v;
    public int l;
}
