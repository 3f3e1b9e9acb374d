/*
 * Holds one shared, read-only empty map, reachable under two field names.
 */
package unnamed;

import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * The shared empty map, kotlin's emptyMap(); read-only, so one instance serves every caller. The
 * files name it both EMPTY and INSTANCE.
 */
public final class EmptyArgs {
    public static final Map EMPTY = MapsKt.emptyMap();
    /**
     * Declared after EMPTY, so static initialization finds EMPTY already set. Both names hold the
     * same object.
     */
    public static final Map INSTANCE = EMPTY;

    private EmptyArgs() {
    }
}
