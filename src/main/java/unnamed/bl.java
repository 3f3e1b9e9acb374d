package unnamed;

import java.util.Collection;

/** kotlin's collection statics under their obfuscated name: x0 is collectionSizeOrDefault(10). */
public final class bl {
    private bl() {
    }

    public static int x0(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
