/*
 * A membership test callable from Java.
 */
package unnamed;

import kotlin.collections.CollectionsKt;

/**
 * Membership tests, as kotlin's `in`; null is a valid element to look for.
 */
public final class CollectionExtensions {
    private CollectionExtensions() {
    }

    public static boolean contains(Iterable items, Object element) {
        // A Collection answers through its own contains. Any other Iterable is walked element by
        // element and compared with equals.
        return CollectionsKt.contains(items, element);
    }
}
