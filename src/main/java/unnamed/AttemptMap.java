/*
 * A LinkedHashMap whose removeEldestEntry evicts the eldest entry once the size passes limit.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An access-ordered LinkedHashMap that, given a limit, drops its least recently used entries to
 * keep at most that many (an LRU cache); without one it keeps everything.
 */
public final class AttemptMap<K, V> extends LinkedHashMap<K, V> {
    public final int limit;

    public AttemptMap(int initialCapacity, float loadFactor, boolean accessOrder) {
        this(initialCapacity, loadFactor, accessOrder, 0);
    }

    public AttemptMap(int initialCapacity, float loadFactor, boolean accessOrder, int limit) {
        super(initialCapacity, loadFactor, accessOrder);
        this.limit = limit;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Checked after each insert: with limit 3, the fourth put makes size 4 > 3 and drops the
        // eldest entry, while a limit of 0 or less never evicts. The eldest is the least recently
        // used only when accessOrder is true.
        return limit > 0 && size() > limit;
    }
}
