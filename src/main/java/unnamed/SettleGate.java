/*
 * Static state shared by the whole process: a counter of outstanding work, a queue of held
 * broadcasts, and a supervisor scope on the default dispatcher for release timers, so that one
 * failing timer does not cancel the others. drain empties the queue from any thread.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * Keeps SettleReceiver's broadcasts open, and with them the process, while work is still settling
 * after a job stop. KeepAlive counts that work in activeCount.
 */
public final class SettleGate {
    public static final AtomicInteger activeCount = new AtomicInteger();
    /** Held broadcasts, each wrapped so it is finished once. */
    public static final ConcurrentLinkedQueue<PendingTask> queue = new ConcurrentLinkedQueue<>();
    /** Runs the timers that release a held broadcast before the system gives up on it. */
    public static final CoroutineScope scope =
            CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault()));

    private SettleGate() {
    }

    /** Releases every held broadcast. */
    public static void drain() {
        PendingTask next;
        // poll removes the task as it takes it, so two concurrent drains never run the same task.
        while ((next = queue.poll()) != null) {
            next.run();
        }
    }
}
