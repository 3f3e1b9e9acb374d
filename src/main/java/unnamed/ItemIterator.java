/*
 * Iterates an IndexedContainer by index in one of three modes: kind 0 yields MapEntryRef objects,
 * kind 1 yields keys, and any other kind yields values. Each next first checks for concurrent
 * modification, then returns the element at cursor, records that index as lastIndex, moves cursor
 * forward and calls advance. Once cursor reaches the container's length, next throws through
 * IteratorErrors.
 */
package unnamed;

import java.util.Iterator;

public final class ItemIterator extends IteratorBase implements Iterator, KMarkerIterator {
    public final int kind;

    /**
     * lastIndex -1 means no element has been returned yet. expectedModCount snapshots the
     * container's modCount at this point. advance runs once here, before any next, just as each
     * next runs it after moving.
     */
    public ItemIterator(IndexedContainer container, int kind) {
        super(0);
        this.kind = kind;
        this.source = container;
        lastIndex = -1;
        expectedModCount = container.modCount;
        advance();
    }

    @Override
    public final Object next() {
        int kind = this.kind;
        Object result = null;
        switch (kind) {
            case 0:
                {
                    checkForComodification();
                    int index = this.cursor;
                    IndexedContainer container = (IndexedContainer) this.source;
                    // The bound is container.length: with length 3, indexes 0, 1 and 2 are
                    // returned and the fourth call throws.
                    if (index < container.length) {
                        this.cursor = index + 1;
                        this.lastIndex = index;
                        result = new MapEntryRef(container, index);
                        advance();
                    } else {
                        IteratorErrors.throwNoSuchElement();
                    }
                    return result;
                }
            case 1:
                {
                    checkForComodification();
                    int index = this.cursor;
                    IndexedContainer container = (IndexedContainer) this.source;
                    if (index < container.length) {
                        this.cursor = index + 1;
                        this.lastIndex = index;
                        result = container.keys[index];
                        advance();
                    } else {
                        IteratorErrors.throwNoSuchElement();
                    }
                    return result;
                }
            default:
                {
                    checkForComodification();
                    int index = this.cursor;
                    IndexedContainer container = (IndexedContainer) this.source;
                    if (index < container.length) {
                        this.cursor = index + 1;
                        this.lastIndex = index;
                        Object[] values = container.values;
                        // lastIndex was just set to the index being returned, so this reads the
                        // same slot as the key branch.
                        result = values[this.lastIndex];
                        advance();
                    } else {
                        IteratorErrors.throwNoSuchElement();
                    }
                    return result;
                }
        }
    }
}
