/*
 * Clears the pause owner, error fields and the stale speed and ETA, leaving state, progress and
 * holds alone.
 */
package unnamed;

/**
 * What an automatic resume clears before the job queues again; its data stays for the transfer to
 * continue from.
 */
public final class TaskRules {
    private TaskRules() {
    }

    public static void prepareResume(DownloadTask task) {
        task.pausedBy = "";
        task.errorCode = "";
        task.error = "";
        task.speed = null;
        task.eta = null;
    }
}
