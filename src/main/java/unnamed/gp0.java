package unnamed;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/** guava's ImmutableMap statics under their obfuscated name: a is copyOf. */
public final class gp0 {
    private gp0() {
    }

    public static ImmutableMap a(Map map) {
        return ImmutableMap.copyOf(map);
    }
}
