package unnamed;

import com.google.common.collect.ImmutableSet;

import java.util.Collection;

/** guava's ImmutableSet statics under their obfuscated name: j is copyOf. */
public final class ip0 {
    private ip0() {
    }

    public static ImmutableSet j(Collection items) {
        return ImmutableSet.copyOf(items);
    }
}
