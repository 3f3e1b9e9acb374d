// Stands in for Guava CompactHashMap's private iterator over its compact storage; kind 0 gives keys,
// 1 entries, 2 values (here read from the delegate map).
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class CompactMapIterator implements Iterator {
    public final int kind;
    public final Iterator<Map.Entry> entries;

    public CompactMapIterator(CompactHashMap map, int kind) {
        this.kind = kind;
        this.entries = map.delegateMap().entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        Map.Entry entry = entries.next();
        return kind == 0 ? entry.getKey() : kind == 1 ? entry : entry.getValue();
    }

    @Override
    public void remove() {
        entries.remove();
    }
}
