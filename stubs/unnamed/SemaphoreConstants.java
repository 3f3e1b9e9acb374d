// Stands in for the private constants of kotlinx.coroutines.sync's Semaphore file that
// SemaphoreSegment (a copy of kotlinx's) reads: the slots per segment and the cancelled-slot marker.
package unnamed;

import kotlinx.coroutines.internal.Symbol;

public final class SemaphoreConstants {
    public static final int SEGMENT_SIZE = Integer.getInteger("kotlinx.coroutines.semaphore.segmentSize", 16);
    public static final Symbol CANCELLED = new Symbol("CANCELLED");
}
