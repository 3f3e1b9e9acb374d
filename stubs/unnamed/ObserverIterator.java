// Stands in for androidx.arch.core's SafeIterableMap iterator: it walks the observers as they were
// when it started, so one removed during dispatch doesn't break the walk.
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class ObserverIterator implements Iterator<Map.Entry<Object, Object>> {
    private final Iterator<Map.Entry<Object, Object>> snapshot;

    public ObserverIterator(ObserverMap map) {
        // As a copy, this still returns an observer removed before it is reached, unlike
        // SafeIterableMap's iterators, which skip it.
        this.snapshot = new ArrayList<>(map.entries.entrySet()).iterator();
    }

    @Override
    public boolean hasNext() {
        return this.snapshot.hasNext();
    }

    @Override
    public Map.Entry<Object, Object> next() {
        return this.snapshot.next();
    }
}
