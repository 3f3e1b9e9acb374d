/*
 * Keeps each blocked host with the time its block ends, read and written under the object's lock.
 * block starts or restarts a window. onThrottleSignal reports whether that window is still
 * running, and clears the entry once it has passed.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.function.LongSupplier;

/**
 * Per-host memory of trouble. The registry blocks a host after repeated throttling or server
 * errors; a new throttle or error signal from a host that is still blocked asks for the host to be
 * paused.
 */
public final class CdnThrottler {
    /** The engine's block window (PlayerConfig.blockWindowMs). */
    private final LongSupplier windowMs;

    /**
     * A plain HashMap is enough because every access to it is synchronized.
     */
    private final Map<String, Long> blockedUntil = new HashMap<>();

    public CdnThrottler(LongSupplier windowMs) {
        this.windowMs = windowMs;
    }

    public synchronized void block(String host) {
        // The window length is read at each block, so a changed setting affects only later blocks.
        // Blocking again restarts the window from now.
        blockedUntil.put(host, System.currentTimeMillis() + windowMs.getAsLong());
    }

    /** True when the host should be paused: it was blocked within the window and fails again. */
    public synchronized boolean onThrottleSignal(String host, String signal) {
        Long until = blockedUntil.get(host);
        if (until == null) {
            return false;
        }
        // An expired entry is removed here, on the first signal after it ends; that signal already
        // counts as not blocked.
        if (until <= System.currentTimeMillis()) {
            blockedUntil.remove(host);
            return false;
        }
        return true;
    }
}
