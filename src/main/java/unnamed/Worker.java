/*
 * Holds one Queue, fixed at construction; drain, Queue's only method, is what the task calls.
 */
package unnamed;

/** A worker whose queue TaskRunnable kind 11 drains. */
public final class Worker {
    public interface Queue {
        void drain();
    }

    public final Queue queue;

    public Worker(Queue queue) {
        this.queue = queue;
    }
}
