/*
 * Turns failed argument and state checks into exceptions. fail throws IllegalArgumentException and
 * warn throws IllegalStateException, each with the caller's message, so neither method ever
 * returns normally.
 */
package unnamed;

/**
 * Failed require/check calls. Both throw; the code after a call is never reached.
 */
public final class CoroutineErrors {
    private CoroutineErrors() {
    }

    /** Failed require(...): a work request built with settings that cannot go together. */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Failed check(...): the scope is already closed, so the write must not go on silently. */
    public static void warn(String message) {
        throw new IllegalStateException(message);
    }
}
