/*
 * Forwards equality checks from equals methods to ContextRunner.areEqual and returns its answer
 * unchanged.
 */
package unnamed;

/**
 * Object comparisons used by equals methods.
 */
public final class ObjectUtil {
    private ObjectUtil() {
    }

    /** Null-safe equals, so two null fields count as equal. */
    public static boolean areEqual(Object first, Object second) {
        return ContextRunner.areEqual(first, second);
    }
}
