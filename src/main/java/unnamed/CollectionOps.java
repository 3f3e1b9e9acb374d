/*
 * Gives initial capacities for lists mapped from other containers.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

/**
 * Size hints for presizing a list built from items: the real size of a Collection, else 10, as
 * kotlin's map does.
 */
public final class CollectionOps {
    private CollectionOps() {
    }

    public static int sizeOrDefault(Iterable<?> items) {
        // Example: a 3-element list gives 3, and an Iterable that is not a Collection gives 10.
        // The hint only sizes the buffer, so a wrong guess costs regrowth, not correctness.
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    /** A sequence never knows its size up front. */
    public static int sizeOrDefault(Sequence<?> items) {
        // items is not looked at.
        return 10;
    }
}
