/*
 * Throwing helpers for argument and state checks. logError throws IllegalArgumentException and log
 * throws IllegalStateException, so neither writes anything and neither returns normally.
 */
package unnamed;

/**
 * Failed require/check calls of the okio copy. Both throw; the return after a call is never reached.
 */
public final class CoroutinesUtils {
    private CoroutinesUtils() {
    }

    /** Failed require(...): a bad argument such as a negative byte count. */
    public static void logError(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Failed check(...): the source is closed or was invalidated. */
    public static void log(String message) {
        throw new IllegalStateException(message);
    }
}
