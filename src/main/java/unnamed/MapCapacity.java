/*
 * Both methods return the same value from kotlin's mapCapacity; pass it as the HashMap or HashSet
 * constructor's initial capacity.
 */
package unnamed;

import kotlin.collections.MapsKt;

/**
 * Initial capacity for a hash map or set that will hold a known number of entries without
 * rehashing, as kotlin's mapCapacity.
 */
public final class MapCapacity {
    private MapCapacity() {
    }

    public static int capacityFor(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    public static int forSize(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
