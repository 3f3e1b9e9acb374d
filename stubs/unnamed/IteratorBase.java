// Stands in for kotlin MapBuilder's internal Itr that ItemIterator extends: a cursor over the
// container's live slots, failing fast when the container changed under it.
package unnamed;

import java.util.ConcurrentModificationException;

public abstract class IteratorBase {
    public Object source;
    public int cursor;
    public int lastIndex;
    public int expectedModCount;

    public IteratorBase(int cursor) {
        this.cursor = cursor;
    }

    /** Moves the cursor past removed slots. */
    public final void advance() {
        IndexedContainer container = (IndexedContainer) source;
        while (cursor < container.length && container.removed[cursor]) {
            cursor++;
        }
    }

    public final void checkForComodification() {
        if (((IndexedContainer) source).modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    public final boolean hasNext() {
        return cursor < ((IndexedContainer) source).length;
    }

    public final void remove() {
        checkForComodification();
        if (lastIndex == -1) {
            throw new IllegalStateException("Call next() before removing element from the iterator.");
        }
        IndexedContainer container = (IndexedContainer) source;
        container.checkMutable();
        container.removeAt(lastIndex);
        lastIndex = -1;
        expectedModCount = container.modCount;
    }
}
