// Stands in for okio's SegmentPool under its obfuscated name: a() takes back a segment. This one
// keeps no pool, so a returned segment is left to the garbage collector.
package unnamed;

public final class jp1 {
    public static void a(gp1 segment) {
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException("segment still linked");
        }
    }
}
