/*
 * Builds error messages by appending a long value to a prefix.
 */
package unnamed;

/**
 * Error message text ending in the offending value.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    /** prefix + value, as "byteCount < 0: -1". */
    public static String prefixed(long value, String prefix) {
        // Nothing is inserted between the parts, so the prefix must carry its own separator.
        return prefix + value;
    }

    /** Same as prefixed; some sources use this name. */
    public static String format(long value, String prefix) {
        return prefixed(value, prefix);
    }
}
