/*
 * Turns failed require and check calls into exceptions. Every argument helper ends in
 * illegalArgument and every state helper in illegalState, so the many names differ only in where
 * they are called from. Each is declared void, yet none ever returns normally.
 */
package unnamed;

/**
 * Failed require/check calls. Every helper throws; the code after a call is never reached, the
 * return or `throw null` there only satisfies the compiler.
 */
public final class ErrorLog {
    private ErrorLog() {
    }

    // Failed require(...): the caller passed a bad argument.

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void invalidArgument(String message) {
        // This alias and the four below pass the message through unchanged and add nothing to it.
        illegalArgument(message);
    }

    public static void argumentError(String message) {
        illegalArgument(message);
    }

    public static void reportArgument(String message) {
        illegalArgument(message);
    }

    public static void reportError(String message) {
        illegalArgument(message);
    }

    public static void report(String message) {
        illegalArgument(message);
    }

    // Failed check(...) or error(...): the object is in the wrong state for the call.

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void fail(String message) {
        // These aliases of illegalState pass the message through unchanged.
        illegalState(message);
    }

    public static void reportState(String message) {
        illegalState(message);
    }

    /** A job result asked for before the job completed. */
    public static void log(String message) {
        illegalState(message);
    }

    /** A once-only callback called again. */
    public static void warn(String message) {
        illegalState(message);
    }
}
