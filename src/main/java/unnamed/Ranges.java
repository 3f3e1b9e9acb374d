/*
 * Exposes kotlin's long coerceIn to Java, so coerceIn(15, 0, 10) returns 10 and coerceIn(-3, 0,
 * 10) returns 0.
 */
package unnamed;

import kotlin.ranges.RangesKt;

/**
 * Clamping for Java callers.
 */
public final class Ranges {
    private Ranges() {
    }

    /** value clamped to min..max; throws IllegalArgumentException when min > max. */
    public static long coerceIn(long value, long min, long max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
