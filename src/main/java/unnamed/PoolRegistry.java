/*
 * Raw, unsynchronized HashMap; entries come back as Object and callers cast them.
 */
package unnamed;

import java.util.HashMap;

/**
 * The users of a shared allocation pool: PoolKey to PoolEntry.
 */
public final class PoolRegistry {
    public final HashMap entries = new HashMap();
}
