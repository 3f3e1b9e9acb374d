/*
 * Shares three pieces of state between the threads that enqueue work and the pump: the executor
 * the pump runs on, a non-blocking queue any thread may add to, and the flag that marks a pump as
 * active.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs queued runnables one at a time on executor; TaskRunnable kind 7 is the pump and running
 * keeps two pumps from overlapping.
 */
public final class SerialExecutor {
    public final Executor executor;
    public final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
    public final AtomicBoolean running = new AtomicBoolean();

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }
}
