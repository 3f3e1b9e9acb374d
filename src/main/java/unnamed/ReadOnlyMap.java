/*
 * Exposes one shared empty map; Collections.emptyMap is immutable, so any write through it throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * The shared empty read-only map; holders start with it and replace it rather than add to it.
 */
public final class ReadOnlyMap {
    public static final Map EMPTY = Collections.emptyMap();

    private ReadOnlyMap() {
    }
}
