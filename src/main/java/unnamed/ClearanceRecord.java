/*
 * Immutable, so a change means building a new record and swapping it in whole.
 */
package unnamed;

/**
 * The stored ad clearance: when the last ad was cleared (ms, 0 for never), whether clearance is
 * locked, and whether the server confirmed it.
 */
public final class ClearanceRecord {
    public final long clearedAt;
    public final boolean locked;
    public final boolean confirmed;

    public ClearanceRecord(long clearedAt, boolean locked, boolean confirmed) {
        this.clearedAt = clearedAt;
        this.locked = locked;
        this.confirmed = confirmed;
    }
}
