/*
 * Wraps Kotlin's setOf(vararg) so Java can pass an array; an empty array gives an empty set.
 */
package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Set builders, as kotlin's setOf.
 */
public final class SetFactory {
    private SetFactory() {
    }

    /** A read-only set that keeps the array's order and drops repeats. */
    public static <T> Set<T> of(T[] items) {
        return SetsKt.setOf(items);
    }
}
