// Stands in for kotlinx.coroutines.sync's Semaphore file facade as SemaphoreSegmentFactory (the
// createSegment reference) names it.
package unnamed;

public final class SemaphoreSupport {
    public static final int SEGMENT_SIZE = SemaphoreConstants.SEGMENT_SIZE;
}
