// Stands in for Guava's package-private AbstractMapBasedMultimap as MultiTypeCollection (its values
// view) uses it: each key's non-empty collection of values, and their total count.
package unnamed;

import java.util.Collection;
import java.util.Map;

public class MapBackedMultimap extends MultimapOwner {
    public final Map<Object, Collection> map;

    public MapBackedMultimap(Map<Object, Collection> map) {
        this.map = map;
    }

    public Map<Object, Collection> backingMap() {
        return map;
    }

    public void clearAll() {
        for (Collection collection : map.values()) {
            collection.clear();
        }
        map.clear();
        totalSize = 0;
    }
}
