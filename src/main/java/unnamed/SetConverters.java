/*
 * Gives Java access to Kotlin's List.toSet, whose result keeps first occurrences in list order and
 * drops later repeats.
 */
package unnamed;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/** kotlin's toSet: a set of the list's items in their order. */
public final class SetConverters {
    private SetConverters() {
    }

    public static Set toSet(List items) {
        return CollectionsKt.toSet(items);
    }
}
