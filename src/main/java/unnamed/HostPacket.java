package unnamed;

/**
 * A heartbeat of a running job: its stage, speed, bytes and segments; the run's worker count; the
 * stored count and bytes when a cap throttles it (-1 otherwise); whether a host granted the engine
 * a turn, and whether its wake session holds (null when no host run).
 */
public final class HostPacket {
    public final String attempt;
    public final String stage;
    /**
     * Boxed, so the speed may be null.
     */
    public final Long bps;
    public final long bytes;
    /**
     * Segment progress is segDone out of segTotal; nothing here checks that segDone stays within
     * segTotal.
     */
    public final int segDone;
    public final int segTotal;
    public final int group;
    public final int count;
    public final long countBytes;
    public final boolean hosted;
    public final Boolean awake;

    public HostPacket(String attempt, String stage, Long bps, long bytes, int segDone, int segTotal, int group,
            int count, long countBytes, boolean hosted, Boolean awake) {
        this.attempt = attempt;
        this.stage = stage;
        this.bps = bps;
        this.bytes = bytes;
        this.segDone = segDone;
        this.segTotal = segTotal;
        this.group = group;
        this.count = count;
        this.countBytes = countBytes;
        this.hosted = hosted;
        this.awake = awake;
    }
}
