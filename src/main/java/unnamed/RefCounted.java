/*
 * Holds one mutable int, starting at 0, which callers change directly.
 */
package unnamed;

/** A player's count of allocations it holds from the shared pool (ExportTask.usageCounts). */
public final class RefCounted {
    public int count;
}
