/*
 * Holds an offset, a length and its own list of items, copied element by element from the
 * constructor argument.
 */
package unnamed;

import java.util.ArrayList;

public final class Slice {
    public final int offset;
    public final int length;
    public final ArrayList items = new ArrayList();
    public Slice(int offset, int length, ArrayList items) {
        this.offset = offset;
        this.items.addAll(items);
        this.length = length;
    }
}
