/*
 * Immutable record made per waiting acquire; all three fields are fixed, so a waiter's priority
 * cannot change while it waits.
 */
package unnamed;

/**
 * A caller waiting for a permit: its owner label, whether it goes first, and the continuation
 * resumed with the permit.
 */
public final class PermitWaiter {
    public final String owner;
    public final boolean urgent;
    public final PendingContinuation continuation;

    public PermitWaiter(String owner, boolean urgent, PendingContinuation continuation) {
        this.owner = owner;
        this.urgent = urgent;
        this.continuation = continuation;
    }
}
