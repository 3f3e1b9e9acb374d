/*
 * Converts an object array to a List through Kotlin's ArraysKt.toList; the returned List is
 * raw-typed.
 */
package unnamed;

import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * kotlin's array helpers under the name the files give them.
 */
public final class ArrayUtil {
    private ArrayUtil() {
    }

    public static List toList(Object[] array) {
        return ArraysKt.toList(array);
    }
}
