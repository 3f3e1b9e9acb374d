/*
 * Records in synchronizedMap which PlayerId took each allocation. decrementUsage uses that record
 * to find the player's count in the load control's map and lower it.
 */
package unnamed;

import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.upstream.Allocation;

import java.util.HashMap;

/**
 * One player's allocator over the load control's shared pool: it records which player each
 * allocation went to, so the player's count drops again when the allocation comes back.
 */
public final class ExportTrackLauncher {
    public final ExportTask buffer;
    public final HashMap<Allocation, PlayerId> synchronizedMap = new HashMap<>();
    public final PlayerId destroyer;

    public ExportTrackLauncher(ExportTask loadControl, PlayerId playerId) {
        this.buffer = loadControl;
        this.destroyer = playerId;
    }

    /** Called under this allocator's lock, with the allocation already back in the pool. */
    public void decrementUsage(Allocation allocation) {
        // Removing the entry means a second return of the same allocation finds no owner, so the
        // count drops only once per allocation.
        PlayerId owner = synchronizedMap.remove(allocation);
        RefCounted refCounted = owner == null ? null : buffer.usageCounts.get(owner);
        if (refCounted != null) {
            // The count lives in the load control's map, outside this allocator's lock, so the
            // decrement locks on the count object itself.
            synchronized (refCounted) {
                refCounted.count--;
            }
        }
    }
}
