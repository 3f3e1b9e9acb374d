/*
 * Returns one permit for an owner while holding the limiter's lock, then lets dispatchWaiters
 * admit queued work for that key.
 */
package unnamed;

/**
 * Gives a permit back: one fewer active for the key and for its owner, then waiters are let in
 * (limiter is a Coordinator of kind 25).
 */
public final class ReleaseAction implements Runnable {
    public final Coordinator limiter;
    public final KeyQueue queue;
    public final String owner;

    public ReleaseAction(Coordinator limiter, KeyQueue queue, String owner) {
        this.limiter = limiter;
        this.queue = queue;
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (limiter.secondary) {
            queue.active--;
            Integer count = (Integer) queue.counts.get(owner);
            // An owner whose count is one, or who has no entry, is removed rather than left at
            // zero, so counts holds only owners with live permits; for example, 3 becomes 2 and 1
            // is removed.
            if (count == null || count <= 1) {
                queue.counts.remove(owner);
            } else {
                queue.counts.put(owner, count - 1);
            }
            limiter.dispatchWaiters(queue);
        }
    }
}
