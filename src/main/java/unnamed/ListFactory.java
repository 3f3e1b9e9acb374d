package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * List builders, as kotlin's listOf and mutableListOf.
 */
public final class ListFactory {
    private ListFactory() {
    }

    /** A read-only list of one item. */
    public static <T> List<T> listOf(T item) {
        return CollectionsKt.listOf(item);
    }

    public static <T> List<T> singletonList(T item) {
        return CollectionsKt.listOf(item);
    }

    /** A fresh ArrayList of the items, so the caller may add to it later. */
    @SafeVarargs
    public static <T> List<T> mutableListOf(T... items) {
        return CollectionsKt.mutableListOf(items);
    }

    /** Thrown by indexed loops when the int index wraps negative. */
    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
