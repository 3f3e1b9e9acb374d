/*
 * A holder that cannot be instantiated; areEqual passes both operands unchanged to
 * ContextRunner.areEqual.
 */
package unnamed;

/**
 * Value comparisons used by equals methods.
 */
public final class ValueChecks {
    private ValueChecks() {
    }

    /** Null-safe equals, so two null fields count as equal. */
    public static boolean areEqual(Object first, Object second) {
        return ContextRunner.areEqual(first, second);
    }
}
