// Stands in for guava's RegularImmutableMap.create (package-private in guava): the map of the first n pairs, built by guava.
package unnamed;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;

public final class RegularImmutableMap {
    private RegularImmutableMap() {
    }

    /** A key added twice keeps its last value and is recorded in the builder, whose caller decides whether to throw. */
    public static ImmutableMap create(int n, Object[] alternatingKeysAndValues, FlexibleHolder builder) {
        ImmutableMap.Builder map = ImmutableMap.builderWithExpectedSize(n);
        HashMap seen = new HashMap();
        for (int k = 0; k < n; k++) {
            Object key = alternatingKeysAndValues[2 * k];
            Object value = alternatingKeysAndValues[2 * k + 1];
            Object previous = seen.put(key, value);
            if (previous != null) {
                builder.extra = new DuplicateKey(key, value, previous);
            }
            map.put(key, value);
        }
        return map.buildKeepingLast();
    }
}
