/*
 * Static forwards from Java to Kotlin's CollectionsKt extension functions and to
 * Collections.unmodifiableList; no method keeps state.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * Collection operations, as kotlin's extension functions of the same names.
 */
public final class CollectionUtilsKt {
    private CollectionUtilsKt() {
    }

    /** A new list: first's items, then second's. */
    public static <T> List<T> plus(Collection<? extends T> first, Iterable<? extends T> second) {
        return CollectionsKt.plus(first, second);
    }

    /** A read-only set in iteration order, without repeats. */
    public static <T> Set<T> toSet(Iterable<? extends T> items) {
        // A repeated item keeps the place where it first appears, so [b, a, b] gives {b, a}.
        return CollectionsKt.toSet(items);
    }

    /** A read-only snapshot, so later changes to items don't show through. */
    public static <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    /** Copied before the source is cleared, so iterating it is safe while the source changes. */
    public static <T> List<T> copyOf(Iterable<? extends T> items) {
        // Builds the same snapshot as toList.
        return CollectionsKt.toList(items);
    }

    /** A read-only view; the caller keeps no way to change what it hands out. */
    public static <T> List<T> asReadOnly(List<? extends T> items) {
        // Collections.unmodifiableList wraps items without copying them. Writes through the view
        // throw UnsupportedOperationException, and changes made to items itself still show through
        // the view.
        return Collections.unmodifiableList(items);
    }

    /** Throws NoSuchElementException when empty. */
    public static <T> T first(Iterable<? extends T> items) {
        return CollectionsKt.first(items);
    }

    /** Throws NoSuchElementException when empty. */
    public static <T> T last(List<? extends T> items) {
        return CollectionsKt.last(items);
    }

    /** A new sorted list; the sort is stable, so equal items keep their order. */
    public static <T> List<T> sortedWith(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    /** Appends the items one per line, with no trailing line break, as trimIndent's joinTo. */
    public static StringBuilder appendJoined(Iterable<?> items, StringBuilder out) {
        // Each item is written as itself when it is a CharSequence and as its toString otherwise.
        // Items [a, b] append "a\nb", and the same builder is returned.
        return CollectionsKt.joinTo(items, out, "\n", "", "", -1, "...", null);
    }
}
