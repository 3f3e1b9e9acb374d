/*
 * Holds the state sets the commands test and the field resets they apply to a job. The resets
 * build on each other: resetForRetry calls resetForResume, which clears progress and the space
 * wait through clearProgress and clearSpace. pause and resetPause touch only the pause fields.
 */
package unnamed;

import java.util.Set;

/**
 * The job states and the resets the commands apply. A job is "finding" (no link yet), "waiting"
 * (for a turn, the network or space), "running", "paused", "failed", "canceled" or "done".
 */
public final class TaskStates {
    /** States a pause-all stops. */
    public static final Set active = CollectionUtils.setOf(new String[]{"finding", "waiting", "running"});
    /** States a retry only queues again, keeping the data already fetched. */
    public static final Set KEPT_STATES = CollectionUtils.setOf(new String[]{"waiting", "running"});

    private TaskStates() {
    }

    public static void pause(DownloadTask task, String by) {
        // A paused job shows no speed or ETA, so those are dropped; bytes already fetched stay.
        task.state = "paused";
        task.pausedBy = by;
        task.phase = "";
        task.waitFor = "";
        task.speed = null;
        task.eta = null;
    }

    /** Progress the commands don't reset one by one: the segment total and the pack count. */
    public static void clearProgress(DownloadTask task) {
        task.segTotal = 0;
        task.packDone = 0;
        task.phaseAt = 0L;
    }

    /** The free-space wait: how much was needed and where. */
    public static void clearSpace(DownloadTask task) {
        task.needBytes = 0L;
        task.freeBytes = 0L;
        task.spaceAt = "";
        task.spaceNeed = 0L;
    }

    /** Segments of the job may lie in its folder. */
    public static boolean hasStoredData(DownloadTask task) {
        // Any one counter above zero is enough: 0 segments but 512 partial bytes still counts.
        return task.segDone > 0 || task.bytesDone > 0L || task.partial > 0L;
    }

    /** A resumed job starts its transfer over: error, hold, ad and progress are cleared. */
    public static void resetForResume(DownloadTask task) {
        task.errorCode = "";
        task.error = "";
        task.retryable = true;
        task.pausedBy = "";
        task.phase = "";
        task.waitFor = "";
        task.holdReason = "";
        task.ad = null;
        task.speed = null;
        task.eta = null;
        task.segDone = 0;
        task.bytesDone = 0L;
        task.partial = 0L;
        task.percent = 0.0;
        task.finishedAt = 0L;
        // crashRetry is cleared too, so the job gets its one host-loss retry again.
        task.crashRetry = false;
        clearProgress(task);
        clearSpace(task);
    }

    /** An auto-resume: the pause and its wait end; the data fetched is kept. */
    public static void resetPause(DownloadTask task) {
        task.pausedBy = "";
        task.waitFor = "";
        task.phase = "";
    }

    /** A retry also starts the host-wait window over. */
    public static void resetForRetry(DownloadTask task) {
        resetForResume(task);
        // On top of the resume reset, the retry window's end and tap count go back to zero.
        task.retryUntil = 0L;
        task.retryTaps = 0;
    }
}
