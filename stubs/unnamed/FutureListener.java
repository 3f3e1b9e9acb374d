// Stands in for Guava AbstractFuture's private Listener: a task and its executor in a future's stack
// of listeners. EMPTY marks a stack that takes no more listeners.
package unnamed;

import java.util.concurrent.Executor;

public final class FutureListener {
    public static final FutureListener EMPTY = new FutureListener(null, null);
    public final Runnable task;
    public final Executor executor;
    public FutureListener next;

    public FutureListener(Runnable task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }
}
