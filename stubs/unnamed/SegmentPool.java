// Stands in for okio's SegmentPool: recycle() takes back a segment. This one
// keeps no pool, so a returned segment is left to the garbage collector.
package unnamed;

public final class SegmentPool {
    public static void recycle(BufferSegment segment) {
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException("segment still linked");
        }
    }
}
