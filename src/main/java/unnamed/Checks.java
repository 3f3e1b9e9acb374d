/*
 * Helpers that either return normally or throw an unchecked exception, which keeps call sites to
 * one line.
 */
package unnamed;

/**
 * State checks of the player code.
 */
public final class Checks {
    private Checks() {
    }

    /**
     * Throws with no message, so the stack trace alone shows which check failed.
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** A failed check(...). */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    /** A branch the state machine can never take. */
    public static void unreachable() {
        throw new IllegalStateException();
    }

    /** Returns value, which must not be null. */
    public static Object verify(Object value) {
        // Throws without a message. On success the same reference comes back, so the check can be
        // used inline.
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
