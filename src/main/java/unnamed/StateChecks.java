/*
 * fail always throws IllegalStateException with the given message and never returns normally.
 */
package unnamed;

/**
 * Failed check(...): the object is in the wrong state, or on the wrong thread, for the call.
 */
public final class StateChecks {
    private StateChecks() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
