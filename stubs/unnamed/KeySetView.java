// Stands in for Guava's package-private AbstractMapBasedMultimap.KeySet: the keys of a multimap's
// map; removing a key removes all its values.
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public class KeySetView extends AbstractSet {
    public final MultimapOwner multimap;
    public final Map map;

    public KeySetView(MultimapOwner multimap, Map map) {
        this.multimap = multimap;
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return new KeyIterator(multimap, map.entrySet().iterator());
    }

    @Override
    public int size() {
        return map.size();
    }
}
