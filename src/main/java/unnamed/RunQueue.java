/*
 * Keeps one queue's pending tasks sorted by due time. scheduleTask inserts a task or moves it
 * earlier, cancelAll drops the cancelable ones, and TaskRunner reads activeTask and
 * cancelActiveTask while it runs them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * OkHttp's TaskQueue (a copy, like TaskRunner): its tasks run one at a time, in order of their
 * due time. All state is guarded by the TaskRunner's monitor.
 */
public final class RunQueue {
    public final TaskRunner runner;
    public final String name;
    public boolean shutdown;
    public QueuedTask activeTask;
    /** Set when cancelAll hits the running task; TaskRunner then does not reschedule it. */
    public boolean cancelActiveTask;
    /** Pending tasks, earliest first. */
    public final List<QueuedTask> futureTasks = new ArrayList<>();

    public RunQueue(TaskRunner runner, String name) {
        this.runner = runner;
        this.name = name;
    }

    /**
     * Schedules the task to run after delayNanos. A task already pending keeps the earlier of its
     * two times. Returns true when the task went to the front, so the coordinator must look again.
     * recurrence only tells a rescheduled run from a new one.
     */
    public boolean scheduleTask(QueuedTask task, long delayNanos, boolean recurrence) {
        // A task binds to its first queue for life; a later attempt to schedule it on another
        // queue reaches Checks.fail.
        if (task.queue != this) {
            if (task.queue != null) {
                Checks.fail("task is in multiple queues");
            }
            task.queue = this;
        }
        long now = System.nanoTime();
        long executeAt = now + delayNanos;
        int existing = this.futureTasks.indexOf(task);
        if (existing != -1) {
            // A pending task only ever moves earlier: if it is already due at or before executeAt,
            // it stays where it is and false is returned.
            if (task.nextRunNanos <= executeAt) {
                return false;
            }
            this.futureTasks.remove(existing);
        }
        task.nextRunNanos = executeAt;
        // Deltas are compared, not times, because nanoTime may wrap.
        int insertAt = this.futureTasks.size();
        for (int i = 0; i < this.futureTasks.size(); i++) {
            // The task goes before the first task due strictly later, so equal due times keep
            // their arrival order; with pending delays 5, 10 and 10, a new 10 lands after both
            // 10s.
            if (this.futureTasks.get(i).nextRunNanos - now > delayNanos) {
                insertAt = i;
                break;
            }
        }
        this.futureTasks.add(insertAt, task);
        // Index 0 means the new task is now the earliest, which can shorten the runner's wait.
        return insertAt == 0;
    }

    /** Drops every cancelable pending task; true when one was dropped. */
    public boolean cancelAll() {
        if (this.activeTask != null && this.activeTask.cancelable) {
            this.cancelActiveTask = true;
        }
        boolean canceled = false;
        // Walking backwards keeps the indices of the entries not yet visited valid while items are
        // removed.
        for (int i = this.futureTasks.size() - 1; i >= 0; i--) {
            if (this.futureTasks.get(i).cancelable) {
                this.futureTasks.remove(i);
                canceled = true;
            }
        }
        return canceled;
    }
}
