/*
 * Holds a final Dispatcher set once at construction, whose enqueue takes a task and a flag marking
 * it urgent.
 */
package unnamed;

/** Owns the dispatcher that TaskRunnable kind 17 queues a listener task on. */
public final class ListenerHost {
    public interface Dispatcher {
        void enqueue(Runnable task, boolean urgent);
    }

    public final Dispatcher dispatcher;

    public ListenerHost(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
