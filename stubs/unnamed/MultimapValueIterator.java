// Stands in for Guava AbstractMapBasedMultimap's private value iterator: every value of every key;
// removing the last value of a key removes the key.
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public final class MultimapValueIterator implements Iterator {
    public final MapBackedMultimap multimap;
    public final Iterator<Collection> keyIterator;
    public Collection collection;
    public Iterator valueIterator = Collections.emptyIterator();

    public MultimapValueIterator(MapBackedMultimap multimap) {
        this.multimap = multimap;
        this.keyIterator = multimap.map.values().iterator();
    }

    @Override
    public boolean hasNext() {
        return keyIterator.hasNext() || valueIterator.hasNext();
    }

    @Override
    public Object next() {
        if (!valueIterator.hasNext()) {
            collection = keyIterator.next();
            valueIterator = collection.iterator();
        }
        return valueIterator.next();
    }

    @Override
    public void remove() {
        valueIterator.remove();
        if (collection.isEmpty()) {
            keyIterator.remove();
        }
        multimap.totalSize--;
    }
}
