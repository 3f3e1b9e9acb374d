/*
 * Runs tasks from RunQueues so that each queue has at most one active task. readyQueues holds idle
 * queues with pending tasks, and runningQueues holds queues whose task is running. nextTask picks
 * a due task and moves its queue to running; if none is due, the calling thread waits on this
 * runner until the earliest due time. finishTask moves the queue back and may reschedule the task.
 * Because of wait() and notify(), nextTask, finishTask and scheduleQueue must be called while
 * holding this runner's lock; runTask takes that lock itself around finishTask.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

public final class TaskRunner {

    public static final TaskRunner DEFAULT;

    public static final Logger logger;

    public final SwitchingRunnable coordinatorRunnable;
    /**
     * True while one thread is blocked in wait() inside nextTask; coordinatorWakeUpAt is the
     * nanoTime at which it will wake.
     */
    public boolean coordinatorWaiting;
    public long coordinatorWakeUpAt;
    /**
     * Starts at 10000 and is incremented under the lock in newQueue, so each queue gets a distinct
     * number.
     */
    public int nextQueueName;

    public final ArrayList readyQueues;

    public final ArrayList runningQueues;

    public final TaskBackend backend;

    static {
        String name = KotlinSupport.concat(new StringBuilder(), HttpUtil.LIBRARY_NAME, " TaskRunner");
        TaskRunner runner = new TaskRunner(new TaskBackend(new NamedThreadFactory(name, true)));
        DEFAULT = runner;
        Logger created = Logger.getLogger(TaskRunner.class.getName());
        logger = created;
    }

    public TaskRunner(TaskBackend backend) {
        this.backend = backend;
        this.nextQueueName = 10000;
        this.runningQueues = new ArrayList();
        this.readyQueues = new ArrayList();
        this.coordinatorRunnable = new SwitchingRunnable(7, this);
    }

    public final void finishTask(QueuedTask task, long cancelScheduledAt) {
        byte[] emptyBytes = HttpUtil.EMPTY_BYTES;
        RunQueue queue = task.queue;
        // The finishing task must be its queue's active task; otherwise the check fails and
        // nothing changes.
        if (!(queue.activeTask == task)) {
            Checks.fail("Check failed.");
            return;
        }
        boolean cancelled = queue.cancelActiveTask;
        queue.cancelActiveTask = false;
        queue.activeTask = null;
        this.runningQueues.remove(queue);
        // A delay of -1 means do not reschedule; the task is also dropped when its queue cancelled
        // it while running or has shut down.
        if (cancelScheduledAt != -1 && !cancelled && !queue.shutdown) {
            queue.scheduleTask(task, cancelScheduledAt, true);
        }
        // The queue returns to readyQueues only if it still has pending tasks.
        if (!queue.futureTasks.isEmpty()) {
            this.readyQueues.add(queue);
        }
    }

    public final QueuedTask nextTask() {
        byte[] emptyBytes = HttpUtil.EMPTY_BYTES;
        while (true) {
            ArrayList readyList = this.readyQueues;
            if (readyList.isEmpty()) {
                return null;
            }
            long nanoTime = System.nanoTime();
            int size = readyList.size();
            QueuedTask readyTask = null;
            long delayNanos = Long.MAX_VALUE;
            // Set when a second runnable task was found, so another thread should be started.
            boolean multipleReady = false;
            for (int i = 0; i < size; i++) {
                Object entry = readyList.get(i);
                QueuedTask candidate = (QueuedTask) ((RunQueue) entry).futureTasks.get(0);
                // Only the first pending task of each queue is examined. Example: now 100 and
                // nextRunNanos 150 gives 50 ns to wait, and the shortest such wait across queues
                // is kept.
                long max = Math.max(0L, candidate.nextRunNanos - nanoTime);
                if (max > 0) {
                    delayNanos = Math.min(max, delayNanos);
                } else {
                    if (readyTask != null) {
                        multipleReady = true;
                        break;
                    }
                    readyTask = candidate;
                }
            }
            ArrayList runningList = this.runningQueues;
            if (readyTask != null) {
                byte[] emptyBytes2 = HttpUtil.EMPTY_BYTES;
                // -1 marks the task as no longer scheduled while it runs.
                readyTask.nextRunNanos = -1L;
                RunQueue queue = readyTask.queue;
                queue.futureTasks.remove(readyTask);
                readyList.remove(queue);
                queue.activeTask = readyTask;
                runningList.add(queue);
                // Another coordinator run is started when a second task is already due, or when
                // nobody is waiting while ready queues remain.
                if (multipleReady || (!this.coordinatorWaiting && !readyList.isEmpty())) {
                    ((ThreadPoolExecutor) this.backend.executor).execute(this.coordinatorRunnable);
                }
                return readyTask;
            }
            // Another thread already waits; it is woken only if this earlier deadline beats its
            // own wake-up time, and this thread returns without a task.
            if (this.coordinatorWaiting) {
                if (delayNanos < this.coordinatorWakeUpAt - nanoTime) {
                    notify();
                }
                return null;
            }
            this.coordinatorWaiting = true;
            this.coordinatorWakeUpAt = nanoTime + delayNanos;
            try {
                try {
                    long nanosPerMilli = 1000000;
                    // wait takes millis plus a nanos remainder: 2,500,000 ns becomes 2 ms and
                    // 500,000 ns.
                    long millis = delayNanos / nanosPerMilli;
                    long nanos = delayNanos - (nanosPerMilli * millis);
                    // delayNanos > 0 still waits for delays under one millisecond.
                    if (millis > 0 || delayNanos > 0) {
                        wait(millis, (int) nanos);
                    }
                } catch (InterruptedException interrupted) {
                    // An interrupt cancels the tasks of every running queue and ready queue, and
                    // ready queues left empty are removed.
                    for (int index = runningList.size() - 1; -1 < index; index--) {
                        ((RunQueue) runningList.get(index)).cancelAll();
                    }
                    for (int index = readyList.size() - 1; -1 < index; index--) {
                        RunQueue queue = (RunQueue) readyList.get(index);
                        queue.cancelAll();
                        if (queue.futureTasks.isEmpty()) {
                            readyList.remove(index);
                        }
                    }
                }
            } finally {
                // Cleared in every case so the loop can scan again or let another thread take over
                // waiting.
                this.coordinatorWaiting = false;
            }
        }
    }

    public final void runTask(QueuedTask task) {
        byte[] emptyBytes = HttpUtil.EMPTY_BYTES;
        Thread currentThread = Thread.currentThread();
        String name = currentThread.getName();
        // The thread carries the task's name while it runs and gets its own name back on both
        // normal and failing exits.
        currentThread.setName(task.name);
        long delay;
        try {
            delay = task.runOnce();
        } catch (Throwable th) {
            synchronized (this) {
                // A throwing task is finished with -1 so it is not rescheduled, and the exception
                // is then rethrown.
                finishTask(task, -1L);
            }
            currentThread.setName(name);
            throw th;
        }
        synchronized (this) {
            // The delay returned by runOnce decides whether finishTask schedules the task again.
            finishTask(task, delay);
        }
        currentThread.setName(name);
    }

    public final void scheduleQueue(RunQueue queue) {
        byte[] emptyBytes = HttpUtil.EMPTY_BYTES;
        // Queues with an active task are left alone; finishTask puts them back into readyQueues
        // when their task ends.
        if (queue.activeTask == null) {
            boolean isEmpty = queue.futureTasks.isEmpty();
            ArrayList readyList = this.readyQueues;
            if (!isEmpty) {
                if (!readyList.contains(queue)) {
                    readyList.add(queue);
                }
            } else {
                readyList.remove(queue);
            }
        }
        // A waiting coordinator is woken to rescan; otherwise the coordinator runnable is started
        // on the backend executor.
        if (this.coordinatorWaiting) {
            notify();
            return;
        }
        ((ThreadPoolExecutor) this.backend.executor).execute(this.coordinatorRunnable);
    }

    public final RunQueue newQueue() {
        int i;
        synchronized (this) {
            i = this.nextQueueName;
            this.nextQueueName = i + 1;
        }
        return new RunQueue(this, StringUtil.withPrefix(i, "Q"));
    }
}
