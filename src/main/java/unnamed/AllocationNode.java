/*
 * One link of a singly linked chain of byte ranges. The range is fixed at construction, while
 * allocation and next are set later.
 */
package unnamed;

import androidx.media3.exoplayer.upstream.Allocation;

/**
 * media3's SampleDataQueue.AllocationNode (package-private there): the byte range
 * [startPosition, endPosition) of the sample data, the allocation holding it once written, and the
 * next node of the chain.
 */
public final class AllocationNode {
    public final long startPosition;
    public final long endPosition;
    public Allocation allocation;
    public AllocationNode next;

    public AllocationNode(long startPosition, int allocationLength) {
        this.startPosition = startPosition;
        // E.g. start 1000 with length 64 ends at 1064.
        this.endPosition = startPosition + allocationLength;
    }
}
