/*
 * Pairs the allocation pool every player draws from with a per-player count map.
 * ExportTrackLauncher looks up that map by PlayerId to lower a player's count when an allocation
 * comes back.
 */
package unnamed;

import androidx.media3.exoplayer.analytics.PlayerId;

import java.util.HashMap;
import java.util.Map;

/**
 * The load control's side of the sample allocator (media3's DefaultLoadControl keeps its allocator
 * and per-player state private): the pool all players share, and how many allocations each holds.
 */
public final class ExportTask {
    public final AllocationPool pool;
    public final Map<PlayerId, RefCounted> usageCounts = new HashMap<>();

    public ExportTask(AllocationPool pool) {
        this.pool = pool;
    }
}
