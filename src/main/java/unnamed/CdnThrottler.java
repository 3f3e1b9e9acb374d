package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-host memory of trouble. The registry blocks a host after repeated throttling or server
 * errors; a new throttle or error signal from a host that is still blocked asks for the host to be
 * paused.
 */
public final class CdnThrottler {
    /** 180 s, the engine's block window. */
    public static final long BLOCK_WINDOW_MS = 180000L;

    private final Map<String, Long> blockedUntil = new HashMap<>();

    public synchronized void block(String host) {
        blockedUntil.put(host, System.currentTimeMillis() + BLOCK_WINDOW_MS);
    }

    /** True when the host should be paused: it was blocked within the window and fails again. */
    public synchronized boolean onThrottleSignal(String host, String signal) {
        Long until = blockedUntil.get(host);
        if (until == null) {
            return false;
        }
        if (until <= System.currentTimeMillis()) {
            blockedUntil.remove(host);
            return false;
        }
        return true;
    }
}
