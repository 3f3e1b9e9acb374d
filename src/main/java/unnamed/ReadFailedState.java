/*
 * Wraps the failure from a read in an immutable state object; error is set once in the constructor
 * and never replaced.
 */
package unnamed;

/**
 * The DataStore state after a failed read (ReadException): updates rethrow error unless they were
 * issued against this very state, which makes them read again first.
 */
public final class ReadFailedState {
    public final Throwable error;

    public ReadFailedState(Throwable error) {
        this.error = error;
    }
}
