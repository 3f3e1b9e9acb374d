/*
 * Clears the shared running flag and then refreshes the owner's store with the two captured
 * booleans. Because of this order, the flag already reads false while the refresh runs.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ResetRunnable implements Runnable {
    public final StoreHandle owner;
    public final AtomicBoolean running;
    public final boolean first;
    public final boolean second;

    public ResetRunnable(StoreHandle owner, AtomicBoolean running, boolean first, boolean second) {
        this.owner = owner;
        this.running = running;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        this.running.set(false);
        ((StoreRefresher) this.owner.store).refresh(this.first, this.second);
    }
}
