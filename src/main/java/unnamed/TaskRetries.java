/*
 * Uses crashRetry as a single-use retry: the first loss sets it and returns false, the second
 * returns true. Clearing the flag elsewhere grants a fresh retry.
 */
package unnamed;

/**
 * Retry bookkeeping for tasks the host lost: like exit recovery, a task gets one more try, and the
 * next loss, for any reason, ends it.
 */
public final class TaskRetries {
    private TaskRetries() {
    }

    /** Records a loss; true when the task has used its retry and should fail now. */
    public static boolean registerFailure(DownloadTask task, String reason) {
        if (task.crashRetry) {
            return true;
        }
        task.crashRetry = true;
        return false;
    }
}
