/*
 * Static helpers. listOf and singletonList both give a read-only list of one item, and
 * mutableListOf copies its varargs into a new list. toSource turns a player source map into one of
 * three PlayerSource kinds.
 */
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

    /**
     * The player's "source" argument: {"file": path or uri} a saved file, {"url": url} a stream,
     * {"jobId": id} a download still in progress; anything else is null.
     */
    public static PlayerSource toSource(Object value) {
        if (!(value instanceof java.util.Map)) {
            return null;
        }
        java.util.Map map = (java.util.Map) value;
        // Keys are tried in order, file then url then jobId, so a map with both file and url plays
        // the file; a value that is not a String, or is empty, counts as absent and the next key
        // is tried.
        if (map.get("file") instanceof String && !((String) map.get("file")).isEmpty()) {
            return new FileMediaSource((String) map.get("file"));
        }
        if (map.get("url") instanceof String && !((String) map.get("url")).isEmpty()) {
            return new MediaUrlSource((String) map.get("url"));
        }
        if (map.get("jobId") instanceof String && !((String) map.get("jobId")).isEmpty()) {
            return new DeferredSource((String) map.get("jobId"));
        }
        return null;
    }
}
