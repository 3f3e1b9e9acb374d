/*
 * State a database object holds for its connection code: a scope, a ConnectionManager and a
 * ChangeTracker. All three are public fields set from outside; the two methods read tracker as it
 * stands when they are called.
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;

/**
 * Room's database object as its connection code uses it: the scope its work runs in, the
 * connection manager and the invalidation tracker.
 */
public abstract class DatabaseHandle {
    /** Null until the database is opened; closing cancels it first. */
    public CoroutineScope scope;
    public ConnectionManager connectionManager;
    public ChangeTracker tracker;

    public ChangeTracker changeTracker() {
        return tracker;
    }

    /** Stops the invalidation tracker; closing does this between cancelling and closing. */
    public void disconnect() {
        // Stops whichever tracker the field holds at call time, so a tracker swapped in later is
        // the one stopped.
        tracker.stop();
    }
}
