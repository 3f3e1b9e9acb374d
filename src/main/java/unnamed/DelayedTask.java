/*
 * A time-ordered task that can be placed into a ScheduleHeap and later disposed. schedule moves
 * the queue's clock forward, stops the task from firing earlier than that clock, and adds the
 * task. The _heap field tracks the queue the task belongs to; once dispose sets it to
 * CLOSED_SENTINEL, schedule returns 2 and setHeap fails. schedule and dispose both take the task's
 * monitor first and the queue's monitor second, so the two locks are always taken in the same
 * order.
 */
package unnamed;

public abstract class DelayedTask implements Runnable, Comparable, Disposable {

    private volatile Object _heap;
    public int index;
    /**
     * Deadline on the System.nanoTime-style scale; schedule may raise it to the queue's current
     * time.
     */
    public long nanoTime;

    public DelayedTask(long nanoTime) {
        this.nanoTime = nanoTime;
        // The index starts at -1 before the task is placed anywhere.
        this.index = -1;
    }

    /** Returns 0 when queued, 1 when the scheduler has completed, 2 when this task is disposed. */
    public final synchronized int schedule(long now, ScheduleHeap delayedTaskQueue, Scheduler eventLoopImplBase) {
        // A disposed task is never queued again.
        if (this._heap == CollectionOverflowKt.CLOSED_SENTINEL) {
            return 2;
        }
        synchronized (delayedTaskQueue) {
            DelayedTask[] queued = delayedTaskQueue.tasks;
            DelayedTask firstTask = queued != null ? queued[0] : null;
            int initMarker = Scheduler.initMarker;
            // Reads the scheduler's completion flag through Unsafe at completedOffset, inside the
            // queue lock.
            if (UnsafeAccess.unsafe.getIntVolatile(eventLoopImplBase, Scheduler.completedOffset) == 1) {
                return 1;
            }
            if (firstTask == null) {
                delayedTaskQueue.timeNow = now;
            } else {
                long firstTime = firstTask.nanoTime;
                // Uses subtraction rather than a direct comparison so the order holds even when
                // nanoTime wraps around, and keeps the earlier of the head's deadline and now.
                long minTime = firstTime - now < 0 ? firstTime : now;
                // timeNow only ever moves forward. For example, with timeNow 100, the head due at
                // 150 and now 200, minTime is 150 and timeNow becomes 150.
                if (minTime - delayedTaskQueue.timeNow > 0) {
                    delayedTaskQueue.timeNow = minTime;
                }
            }
            // Clamps a deadline that is already past up to timeNow, so in the example above a task
            // due at 120 is queued at 150.
            if (this.nanoTime - delayedTaskQueue.timeNow < 0) {
                this.nanoTime = delayedTaskQueue.timeNow;
            }
            delayedTaskQueue.addTask(this);
            return 0;
        }
    }

    public final void setHeap(ScheduleHeap heap) {
        // Attaching a task after it has been disposed fails this requirement.
        if (this._heap != CollectionOverflowKt.CLOSED_SENTINEL) {
            this._heap = heap;
            return;
        }
        Requirements.fail("Failed requirement.");
    }

    @Override
    public final int compareTo(Object o) {
        DelayedTask other = (DelayedTask) o;
        // Takes the sign of the difference, like schedule does, so the order survives nanoTime
        // wraparound.
        long diff = this.nanoTime - other.nanoTime;
        if (diff > 0) {
            return 1;
        }
        if (diff < 0) {
            return -1;
        }
        return 0;
    }

    @Override
    public final synchronized void dispose() {
        Object current = this._heap;
        Object closed = CollectionOverflowKt.CLOSED_SENTINEL;
        // A second call to dispose does nothing.
        if (current == closed) {
            return;
        }
        ScheduleHeap queue = current instanceof ScheduleHeap ? (ScheduleHeap) current : null;
        if (queue != null) {
            synchronized (queue) {
                Object heap = this._heap;
                TaskHeap attached = heap instanceof TaskHeap ? (TaskHeap) heap : null;
                if (attached != null) {
                    queue.setIndex(this.index);
                }
            }
        }
        // Set last, so any later schedule returns 2.
        this._heap = closed;
    }

    @Override
    public String toString() {
        return "Delayed[nanos=" + this.nanoTime + ']';
    }
}
