package unnamed;

/**
 * A ledger of bytes reserved against a {@link MemoryBudget}.
 */
public final class ByteReservation {
    public long reservedBytes = 0L;
    public boolean released = false;
    public final MemoryBudget pool;

    public ByteReservation(MemoryBudget pool) {
        this.pool = pool;
    }

    /** Add {@code bytes} to this reservation, counting toward the global totals. */
    public final void reserve(long bytes) {
        // Zero or negative amounts are ignored.
        if (bytes <= 0L) return;
        synchronized (pool.lock) {
            if (released) return;
            reservedBytes += bytes;
            pool.usedBytes += bytes;
            // heldBytes keeps the highest usedBytes seen.
            if (pool.usedBytes > pool.heldBytes) pool.heldBytes = pool.usedBytes;
        }
    }

    /** Release every byte held by this reservation and retire its slot. */
    public final void release() {
        synchronized (pool.lock) {
            // A second release returns here, so activeSegments drops only once.
            if (released) return;
            released = true;
            pool.activeSegments -= 1;
            pool.usedBytes -= reservedBytes;
            reservedBytes = 0L;
        }
        // updatePeak runs after the lock is released.
        pool.updatePeak();
    }

    /** Release just the held bytes but keep the segment slot. */
    public final void rollback() {
        synchronized (pool.lock) {
            // After release, rollback does nothing.
            if (released) return;
            pool.usedBytes -= reservedBytes;
            reservedBytes = 0L;
        }
    }
}
