// Stands in for kotlin's internal MapBuilder as MapView (a copy of its key and entry views) uses it:
// lookups by key over the IndexedContainer storage.
package unnamed;

import java.util.Collection;
import java.util.Map;

public class CompactMap extends IndexedContainer {
    public CompactMap(int capacity) {
        super(capacity);
    }

    /**
     * Scans every slot in order, unlike kotlin's MapBuilder, which finds a key through its hash
     * table.
     */
    public final int indexOf(Object key) {
        for (int i = 0; i < length; i++) {
            if (!removed[i] && ContextRunner.equal(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    public final boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    public final boolean containsAllEntries(Collection entries) {
        for (Object element : entries) {
            if (!(element instanceof Map.Entry)) {
                return false;
            }
            Map.Entry entry = (Map.Entry) element;
            int i = indexOf(entry.getKey());
            if (i < 0 || !ContextRunner.equal(values[i], entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    public final boolean isEmpty() {
        return size == 0;
    }

    public final void clear() {
        checkMutable();
        for (int i = 0; i < length; i++) {
            keys[i] = null;
            values[i] = null;
            removed[i] = false;
        }
        length = 0;
        size = 0;
        modCount++;
    }
}
