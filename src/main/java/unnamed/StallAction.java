/*
 * Scheduled to fire after the stall period. At run time it checks whether the watched run is still
 * current before aborting it.
 */
package unnamed;

/**
 * A running job whose progress stood still for the store's stall time: if the same run still
 * runs, it is ended early ("stalled"), so the job fails with that code instead of hanging.
 */
public final class StallAction implements Runnable {
    public final DownloadTask task;
    public final long at;
    public final WatchEntry watch;
    public final Connection conn;

    public StallAction(DownloadTask task, long at, WatchEntry watch, Connection conn) {
        this.task = task;
        this.at = at;
        this.watch = watch;
        this.conn = conn;
    }

    @Override
    public void run() {
        // Compares by reference, so it acts only if this exact WatchEntry is still the task's
        // entry and is flagged. A newer run replaces the entry, so a stale action does nothing.
        if (conn.watches.get(task.taskId) == watch && watch.flagged) {
            watch.link.abort("stalled");
        }
    }
}
