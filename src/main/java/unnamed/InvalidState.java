/*
 * Passes the version on to PendingOp and adds nothing else; its type alone marks the state.
 */
package unnamed;

/**
 * A DataStore state no update may meet; reading it means the store's bookkeeping is broken, and
 * callers fail with DataStore's "This is a bug" message.
 */
public final class InvalidState extends PendingOp {
    public InvalidState(int version) {
        super(version);
    }
}
