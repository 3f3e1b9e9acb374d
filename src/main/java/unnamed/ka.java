package unnamed;

import java.util.ArrayList;

import kotlin.collections.ArraysKt;

/** kotlin's array statics under their obfuscated name: c0 is filterNotNull. */
public final class ka {
    private ka() {
    }

    public static ArrayList c0(Object[] array) {
        return (ArrayList) ArraysKt.filterNotNullTo(array, new ArrayList());
    }
}
