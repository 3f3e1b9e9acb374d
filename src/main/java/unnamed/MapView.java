/*
 * Live set view over a CompactMap: kind 0 treats elements as Map.Entry objects matched by both key
 * and value, and every other kind treats elements as keys. Reads, size and iteration go straight
 * to the map, mutating calls run the map's checkMutable before changing anything, and add and
 * addAll always throw UnsupportedOperationException.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MapView extends AbstractViewSet {
    public MapView(CompactMap map, int kind) {
        super(0);
        this.kind = kind;
        this.map = map;
    }
    public final int kind;
    public final CompactMap map;

    @Override public final int getSize() {
        // Both kinds report the map's size field, since each key has exactly one entry.
        return this.map.size;
    }

    @Override public final boolean add(Object value) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override public final boolean addAll(Collection elements) {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override public final void clear() {
        switch (this.kind) {
            case 0:
                this.map.clear();
                return;
            default:
                this.map.clear();
                return;
        }
    }

    @Override public final boolean contains(Object value) {
        switch (this.kind) {
            case 0:
                boolean isEntry = value instanceof Map.Entry;
                if (!isEntry) return false;
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) value;
                CompactMap map = this.map;
                int i = map.indexOf(entry.getKey());
                // An entry matches only when its key is present and its value equals the stored
                // one, e.g. with {a=1}, (a,1) is contained but (a,2) is not.
                if (i < 0) return false;
                return ContextRunner.equal(map.values[i], entry.getValue());
            default:
                return this.map.containsKey(value);
        }
    }

    @Override public boolean containsAll(Collection elements) {
        switch (this.kind) {
            case 0:
                return this.map.containsAllEntries(elements);
        }
        return super.containsAll(elements);
    }

    @Override public final boolean isEmpty() {
        switch (this.kind) {
            case 0:
                return this.map.isEmpty();
            default:
                return this.map.isEmpty();
        }
    }

    @Override public final Iterator iterator() {
        switch (this.kind) {
            case 0:
               // Kind 0 passes 0 to ItemIterator and every other kind passes 1, so the iterator
               // follows this view's kind.
               return new ItemIterator(this.map, 0);
            default:
                return new ItemIterator(this.map, 1);
        }
    }

    @Override public final boolean remove(Object value) {
        switch (this.kind) {
            case 0:
                boolean isEntry = value instanceof Map.Entry;
                if (!isEntry) return false;
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) value;
                CompactMap map = this.map;
                // checkMutable is called before the lookup, so it runs even when nothing would be
                // removed.
                map.checkMutable();
                int i = map.indexOf(entry.getKey());
                if (i < 0) return false;
                Object[] values = map.values;
                // The entry is removed only if the stored value also matches; with {a=1}, removing
                // (a,2) returns false and leaves the map unchanged.
                if (ContextRunner.equal(values[i], entry.getValue())) {
                   map.removeAt(i);
                   return true;
                }
                return false;
            default:
                CompactMap map2 = this.map;
                map2.checkMutable();
                // Key view: the element is looked up as a key and the whole entry at that index is
                // removed.
                int i2 = map2.indexOf(value);
                if (i2 < 0) return false;
                map2.removeAt(i2);
                return true;
        }
    }

    @Override public final boolean removeAll(Collection elements) {
        switch (this.kind) {
            case 0:
                CompactMap map = this.map;
                map.checkMutable();
                // After the mutability check, the inherited removeAll does the work.
                return super.removeAll(elements);
            default:
                this.map.checkMutable();
                return super.removeAll(elements);
        }
    }

    @Override public final boolean retainAll(Collection elements) {
        switch (this.kind) {
            case 0:
                this.map.checkMutable();
                return super.retainAll(elements);
            default:
                this.map.checkMutable();
                return super.retainAll(elements);
        }
    }
}
