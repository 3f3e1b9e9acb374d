package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Picks the map entries that are too old. kind 1: find leases (EngineHandle values) claimed more
 * than LEASE_MS before now. With a store: recent-key stamps (Long values) older than ttlMs.
 */
public final class OldEventFilter implements Function1 {
    /** How long a find lease holds against other claimants. */
    public static final long LEASE_MS = 120000L;

    public final long time;
    public final int kind;
    public final MediaFileStore store;

    public OldEventFilter(long now, int kind) {
        this.time = now;
        this.kind = kind;
        this.store = null;
    }

    public OldEventFilter(long ttlMs, MediaFileStore store) {
        this.time = ttlMs;
        this.kind = 0;
        this.store = store;
    }

    @Override
    public Object invoke(Object item) {
        Map.Entry entry = (Map.Entry) item;
        if (kind == 1) {
            return time - ((EngineHandle) entry.getValue()).at > LEASE_MS;
        }
        return System.currentTimeMillis() - ((Number) entry.getValue()).longValue() > time;
    }
}
