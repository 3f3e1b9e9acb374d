/*
 * Static wrappers that give Java callers Kotlin's collection functions from SetsKt, CollectionsKt
 * and ArraysKt. Each method passes its arguments straight on and returns Kotlin's result, with no
 * state of its own.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

/**
 * Collection builders and views, as kotlin's setOf, mapOf, take and friends.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** A read-only set that keeps the array's order and drops repeats. */
    @SafeVarargs
    public static <T> Set<T> setOf(T... items) {
        return SetsKt.setOf(items);
    }

    /**
     * Makes the same set as setOf, for callers that already hold an array.
     */
    public static <T> Set<T> of(T[] items) {
        return SetsKt.setOf(items);
    }

    public static <T> Set<T> fromArray(T[] items) {
        return SetsKt.setOf(items);
    }

    /** Entries keep their order and a later key wins. */
    public static <K, V> Map<K, V> mapOf(QueryParam<? extends K, ? extends V>... pairs) {
        return MapBuilder.of(pairs);
    }

    /** The non-null items in order; a fresh ArrayList the caller may change. */
    public static <T> ArrayList<T> filterNotNull(T[] items) {
        // Null items are skipped, so an empty array or an array of nulls gives an empty list.
        ArrayList<T> result = new ArrayList<T>();
        for (T item : items) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /** The first count items in iteration order; throws when count is negative. */
    public static <T> List<T> take(Iterable<? extends T> items, int count) {
        // A count of 0 gives an empty list, and a count past the end gives every item.
        return CollectionsKt.take(items, count);
    }

    /** A view over the array, not a copy. */
    public static <T> Iterable<T> asIterable(T[] items) {
        return ArraysKt.asIterable(items);
    }

    /**
     * Joins the bytes as text, each written by transform. The last argument is kotlin's
     * default-argument mask; it only marks prefix, postfix, limit and truncated as defaulted,
     * which are the only ones not passed here.
     */
    public static String toHex(byte[] bytes, CharSequence separator, Function1 transform, int defaults) {
        // Prefix and postfix are empty and limit is -1, so every byte is written and "..." never
        // appears. Each byte's text comes from transform alone: with ":" and a transform giving
        // two hex digits, bytes 1 and 2 become "01:02".
        return ArraysKt.joinToString(bytes, separator, "", "", -1, "...", transform);
    }
}
