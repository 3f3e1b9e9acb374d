package unnamed;

/**
 * Retry waits of the transfer layer, and the marker of a lazily made resource that was never made.
 */
public final class Backoff {
    /** Waits before the first, second, and every later retry: doubling from one second. */
    public static final long[] STEPS_MS = {1000L, 2000L, 4000L};

    /** Stands for "not made yet", so a resource that is still unset is not closed. */
    public static final Object UNSET = new Object();
}
