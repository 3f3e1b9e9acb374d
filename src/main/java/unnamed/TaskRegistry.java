/*
 * Names the final job states and clears what an ended job waits on. crashRetry is cleared too, so
 * a job run again later has its single host-loss retry back.
 */
package unnamed;

import java.util.Set;

/** The states a job ends in, and what a job that ended no longer keeps. */
public final class TaskRegistry {
    public static final Set IDS = CollectionUtils.setOf(new String[]{"done", "failed", "canceled"});

    private TaskRegistry() {
    }

    /** An ended job waits for nothing: its hold, pause, turn, space wait and resume ask go. */
    public static void update(DownloadTask task) {
        task.holdReason = "";
        task.pausedBy = "";
        task.turn = 0;
        task.askResume = false;
        task.crashRetry = false;
        TaskStates.clearSpace(task);
    }
}
