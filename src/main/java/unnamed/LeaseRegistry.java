/*
 * Process-wide table of named leases: tryAcquire grants a tag to an owner unless a different owner
 * holds it, and updateOrRemove lets the holder renew it as paused or drop it. The map is static
 * while the locks are per instance, so the lock covers it only when all callers go through
 * INSTANCE.
 */
package unnamed;

import java.util.HashMap;
import java.util.Set;

public final class LeaseRegistry {
    public static final LeaseRegistry INSTANCE;
    public static final HashMap<String, EngineHandle> entries;

    public final synchronized boolean tryAcquire(String tag, Object id, long ttlMs) {
        HashMap<String, EngineHandle> map = entries;
        Set entrySet = map.entrySet();
        // Entries rejected by the filter built from ttlMs are removed first, so they cannot block
        // the lookup below.
        SetOps.removeWhere(entrySet, new OldEventFilter(ttlMs, 1), true);
        EngineHandle current = map.get(tag);
        // Owners are compared by identity; the same owner acquiring again simply replaces its
        // entry.
        if (current != null && current.owner != id) {
            return false;
        } else {
            map.put(tag, new EngineHandle(id, ttlMs, false));
            return true;
        }
    }

    public final synchronized void updateOrRemove(String tag, Object id, boolean paused, long ttlMs) {
        HashMap<String, EngineHandle> map = entries;
        EngineHandle current = map.get(tag);
        // A missing tag or a call from a non-holder leaves the map unchanged.
        if (current != null) {
            if (current.owner == id) {
                if (paused) {
                    map.put(tag, new EngineHandle(id, ttlMs, true));
                } else {
                    map.remove(tag);
                }
            }
        }
    }

    static {
        INSTANCE = new LeaseRegistry();
        entries = new HashMap<>();
    }
}
