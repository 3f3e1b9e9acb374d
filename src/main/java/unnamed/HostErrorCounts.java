package unnamed;

/**
 * Consecutive failures of one label on one host, by kind; the registry drops the record on the
 * first success.
 */
public final class HostErrorCounts {
    public int throttled;
    public int serverErrors;
    public int ioErrors;
}
