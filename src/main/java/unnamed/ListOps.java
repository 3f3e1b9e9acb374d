/*
 * Static bridges from Java to kotlin's collection functions in CollectionsKt, each passing its
 * arguments straight through. joinToString alone does work of its own: it replaces every argument
 * whose bit is set in defaults with kotlin's default, then calls the full seven-argument form.
 */
package unnamed;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin collection functions for Java callers.
 */
public final class ListOps {
    private ListOps() {
    }

    public static <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    /** A new list of items followed by more. */
    public static <T> List<T> plus(Collection<? extends T> items, Iterable<? extends T> more) {
        return CollectionsKt.plus(items, more);
    }

    /** A sorted copy; the sort is stable. */
    public static <T> List<T> sortedWith(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    /** Throws NoSuchElementException when items is empty. */
    public static <T> T first(Iterable<? extends T> items) {
        return CollectionsKt.first(items);
    }

    /** Throws NoSuchElementException when items is empty. */
    public static <T> T last(List<? extends T> items) {
        return CollectionsKt.last(items);
    }

    /**
     * kotlin's joinToString with its default-argument mask (1 separator, 2 prefix, 4 postfix, 8
     * limit, 16 truncated, 32 transform): a set bit takes kotlin's default instead of the
     * argument. limit and truncated are never passed here, so they always take the defaults.
     */
    public static <T> String joinToString(Iterable<? extends T> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function1<? super T, ? extends CharSequence> transform, int defaults) {
        if ((defaults & 1) != 0) {
            separator = ", ";
        }
        if ((defaults & 2) != 0) {
            prefix = "";
        }
        if ((defaults & 4) != 0) {
            postfix = "";
        }
        if ((defaults & 32) != 0) {
            transform = null;
        }
        // A limit of -1 joins every item, so "..." never appears, and a null transform appends
        // each item's own text; defaults 3 with items [a, b] and postfix "]" gives "a, b]".
        return CollectionsKt.joinToString(items, separator, prefix, postfix, -1, "...", transform);
    }
}
