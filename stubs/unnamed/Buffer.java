// Stands in for okio's Buffer as StreamSource writes into it (okio keeps writableSegment and its
// segments internal): writableSegment(n) is a tail segment with room for n bytes.
package unnamed;

public final class Buffer {
    public BufferSegment head;
    public long size;

    /**
     * Allocates each segment, unlike okio, which takes segments from SegmentPool and skips unowned
     * tails.
     */
    public final BufferSegment writableSegment(int minimumCapacity) {
        if (minimumCapacity < 1 || minimumCapacity > BufferSegment.SIZE) {
            throw new IllegalArgumentException("unexpected capacity");
        }
        if (head == null) {
            BufferSegment segment = new BufferSegment();
            segment.next = segment;
            segment.prev = segment;
            head = segment;
            return segment;
        }
        BufferSegment tail = head.prev;
        if (tail.limit + minimumCapacity > BufferSegment.SIZE) {
            BufferSegment segment = new BufferSegment();
            segment.prev = tail;
            segment.next = tail.next;
            tail.next.prev = segment;
            tail.next = segment;
            tail = segment;
        }
        return tail;
    }
}
