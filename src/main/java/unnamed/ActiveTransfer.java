/*
 * A per-fetch record: startedAt and label are final, bytes and lastActivityAt stay writable, and
 * each instance creates its own CancelToken.
 */
package unnamed;

/**
 * One fetch in flight in the StatsRegistry: when it started, how many bytes it has read and when it
 * last read any, and the token that aborts its call.
 */
public final class ActiveTransfer {
    public final long startedAt;
    /** The caller's label; transfers are counted and aborted per label. */
    public final String label;
    public final CancelToken handle = new CancelToken();
    /** Equal to startedAt until the first bytes arrive, which is how a quick failure is told. */
    public long lastActivityAt;
    /**
     * Starts at 0 for every new transfer.
     */
    public long bytes;

    public ActiveTransfer(long startedAt, String label) {
        this.startedAt = startedAt;
        this.label = label;
        this.lastActivityAt = startedAt;
    }
}
