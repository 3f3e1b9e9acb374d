// Stands in for okio's Buffer under its obfuscated name, as StreamSource writes into it: j = head
// segment, k = size, u(n) = a tail segment with room for n bytes.
package unnamed;

public final class Buffer2 {
    public gp1 j;
    public long k;

    public final gp1 u(int minimumCapacity) {
        if (minimumCapacity < 1 || minimumCapacity > gp1.SIZE) {
            throw new IllegalArgumentException("unexpected capacity");
        }
        if (j == null) {
            gp1 segment = new gp1();
            segment.next = segment;
            segment.prev = segment;
            j = segment;
            return segment;
        }
        gp1 tail = j.prev;
        if (tail.c + minimumCapacity > gp1.SIZE) {
            gp1 segment = new gp1();
            segment.prev = tail;
            segment.next = tail.next;
            tail.next.prev = segment;
            tail.next = segment;
            tail = segment;
        }
        return tail;
    }
}
