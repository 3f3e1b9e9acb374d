/*
 * Serves as a cancellation callback. invoke removes the waiter from its queue under the limiter's
 * secondary lock. Only if the waiter was still queued does it ask the limiter to dispatch the
 * queue's remaining waiters.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Takes a cancelled waiter out of its key's queue (limiter is a Coordinator of kind 25), letting
 * the next waiters in and dropping the queue when it is idle.
 */
public final class WaiterCancelHandler implements Function1<Throwable, Unit> {
    public final Coordinator limiter;
    public final KeyQueue queue;
    public final PermitWaiter waiter;
    public final String key;

    public WaiterCancelHandler(Coordinator limiter, KeyQueue queue, PermitWaiter waiter, String key) {
        this.limiter = limiter;
        this.queue = queue;
        this.waiter = waiter;
        this.key = key;
    }

    @Override
    public Unit invoke(Throwable cause) {
        synchronized (limiter.secondary) {
            // remove returns false when the waiter is no longer in the queue, and then nothing is
            // dispatched.
            if (queue.waiters.remove(waiter)) {
                limiter.dispatchWaiters(queue);
            }
        }
        return Unit.INSTANCE;
    }
}
