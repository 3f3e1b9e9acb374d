// Stands in for androidx.arch.core's SafeIterableMap as ObservableValue reaches into it: the
// observers in the order added, and the iterators running over them (told of removals).
package unnamed;

import java.util.LinkedHashMap;
import java.util.WeakHashMap;

public final class ObserverMap {
    public final LinkedHashMap<Object, Object> entries = new LinkedHashMap<>();
    public final WeakHashMap<ObserverIterator, Boolean> iterators = new WeakHashMap<>();
}
