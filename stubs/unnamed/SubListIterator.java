// Stands in for the iterator of kotlin's internal SubSequence (SubList here): skips the source's
// first startIndex items, then yields items up to endIndex.
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SubListIterator implements Iterator<Object> {
    public final SubList owner;
    public final Iterator source;
    public int position;

    public SubListIterator(SubList owner) {
        this.owner = owner;
        this.source = owner.source.iterator();
    }

    private void drop() {
        while (position < owner.startIndex && source.hasNext()) {
            source.next();
            position++;
        }
    }

    @Override
    public boolean hasNext() {
        drop();
        return position < owner.endIndex && source.hasNext();
    }

    @Override
    public Object next() {
        drop();
        if (position >= owner.endIndex) {
            throw new NoSuchElementException();
        }
        position++;
        return source.next();
    }
}
