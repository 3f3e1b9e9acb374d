// Stands in for Guava's package-private CompactHashMap as MultiTypeCollection (its values view) uses
// it. This one always keeps its entries in the delegate LinkedHashMap that CompactHashMap falls back on.
package unnamed;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompactHashMap extends AbstractMap implements Serializable {
    public final LinkedHashMap delegate = new LinkedHashMap();

    public Map delegateMap() {
        return delegate;
    }

    @Override
    public Set entrySet() {
        return delegate.entrySet();
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public void clear() {
        delegate.clear();
    }
}
