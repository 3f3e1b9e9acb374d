/*
 * Bare mutable counter with no methods; it starts at zero.
 */
package unnamed;

/**
 * How many allocations one pool user holds; changed under this object's monitor.
 */
public final class PoolEntry {
    public int refCount;
}
