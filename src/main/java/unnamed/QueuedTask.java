/*
 * Defines a unit of scheduled work. RunQueue.scheduleTask sets queue and nextRunNanos, and
 * TaskRunner calls runOnce and uses its result to decide whether to reschedule.
 */
package unnamed;

/**
 * OkHttp's Task (a copy, like TaskRunner): named work that TaskRunner runs on one RunQueue.
 * runOnce returns -1, or the delay in nanoseconds before the task runs again.
 */
public abstract class QueuedTask {
    public final String name;
    /** A cancelable task is dropped by RunQueue.cancelAll. */
    public final boolean cancelable;
    /**
     * Set by the first scheduleTask call; a later attempt to schedule the task on a different
     * queue reaches Checks.fail.
     */
    public RunQueue queue;
    /** When the task is due (System.nanoTime), or -1 while it is not scheduled. */
    public long nextRunNanos = -1L;

    protected QueuedTask(String name, boolean cancelable) {
        this.name = name;
        this.cancelable = cancelable;
    }

    public abstract long runOnce();
}
