/*
 * One fixed-size block of slots in the kotlinx.coroutines segment list behind a semaphore, where
 * each slot holds an acquirer reference.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;

public final class SemaphoreSegment extends Segment<SemaphoreSegment> {
    /**
     * Its length is SEGMENT_SIZE, the same count getNumberOfSlots reports, so slot indexes line
     * up.
     */
    public final AtomicReferenceArray acquirers = new AtomicReferenceArray<>(SemaphoreConstants.SEGMENT_SIZE);
    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
    }
    @Override
    public final int getNumberOfSlots() {
        return SemaphoreConstants.SEGMENT_SIZE;
    }
    @Override
    public final void onCancellation(int index, Throwable cause, CoroutineContext context) {
        Symbol cancelledMarker = SemaphoreConstants.CANCELLED;
        // A cancelled waiter's slot is overwritten with the CANCELLED marker, then onSlotCleaned
        // lets the base class count it toward removing the segment.
        this.acquirers.set(index, cancelledMarker);
        onSlotCleaned();
    }
    @Override
    public final String toString() {
        // The hash code tells apart segments that share an id.
        StringBuilder sb = new StringBuilder("SemaphoreSegment[id=");
        sb.append(this.id);
        sb.append(", hashCode=");
        sb.append(hashCode());
        sb.append(']');
        return sb.toString();
    }
}
