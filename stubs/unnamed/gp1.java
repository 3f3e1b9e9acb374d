// Stands in for okio's Segment under its obfuscated name, as StreamSource (a copy of okio's
// InputStream source) fills it: a = data, b = pos, c = limit, and a() pops it from its ring.
package unnamed;

public final class gp1 {
    public static final int SIZE = 8192;
    public final byte[] a = new byte[SIZE];
    public int b;
    public int c;
    public gp1 next;
    public gp1 prev;

    /** Removes this segment from its ring; returns the next one, or null if it was alone. */
    public final gp1 a() {
        gp1 result = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
        return result;
    }
}
