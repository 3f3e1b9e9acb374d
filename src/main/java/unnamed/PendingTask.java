/*
 * Once-only wrapper around a Runnable that several triggers may share.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs its action at most once, however many times run() is called: SettleReceiver's drain and its
 * timer may both run the same task, and a broadcast result may be finished only once.
 */
public final class PendingTask implements Runnable {
    private final Runnable action;
    private final AtomicBoolean done = new AtomicBoolean();

    public PendingTask(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        // done flips before the action runs, so a concurrent or later call skips it, and an action
        // that throws is never retried.
        if (done.compareAndSet(false, true)) {
            action.run();
        }
    }
}
