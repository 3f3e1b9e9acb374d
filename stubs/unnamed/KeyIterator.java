// Stands in for the iterator of Guava's AbstractMapBasedMultimap.KeySet: removing a key clears its
// values and takes them off the multimap's count.
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class KeyIterator implements Iterator {
    public final MultimapOwner multimap;
    public final Iterator<Map.Entry> entries;
    public Map.Entry entry;

    public KeyIterator(MultimapOwner multimap, Iterator<Map.Entry> entries) {
        this.multimap = multimap;
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        entry = entries.next();
        return entry.getKey();
    }

    @Override
    public void remove() {
        // Without a prior next(), this throws NullPointerException, unlike Guava, which throws
        // IllegalStateException.
        Collection values = (Collection) entry.getValue();
        entries.remove();
        multimap.totalSize -= values.size();
        values.clear();
        entry = null;
    }
}
