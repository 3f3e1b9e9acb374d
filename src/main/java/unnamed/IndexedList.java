/*
 * Subclasses supply count() as the list size and itemAt() as the indexed element lookup.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

public abstract class IndexedList extends AbstractList implements List, MutableListMarker {
    public IndexedList() {}

    @Override
    public final Object remove(int i) {
        return itemAt(i);
    }

    public abstract int count();

    public abstract Object itemAt(int i);

    @Override
    public final int size() {
        return count();
    }

    public IndexedList(int i) {}
}
