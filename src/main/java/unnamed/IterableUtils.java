/*
 * The four methods share one body. Each returns the size of a Collection, and 10 for any other
 * Iterable without walking it, so a one-shot Iterable is not consumed. A 3-element list gives 3;
 * an Iterable that is not a Collection gives 10 whatever its length.
 */
package unnamed;

import kotlin.collections.CollectionsKt;

/**
 * Size hints for presizing a list built from an Iterable: the real size of a Collection, else 10,
 * as kotlin's map and associate do.
 */
public final class IterableUtils {
    private IterableUtils() {
    }

    public static int sizeOrDefault(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int sizeHint(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int collectionSize(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int sizeOf(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
