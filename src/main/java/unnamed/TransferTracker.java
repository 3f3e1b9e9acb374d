/*
 * Keeps a per-task baseline of bytes done and a running total that only grows, adding each task's
 * increase since it was last seen.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

/**
 * Counts the bytes downloaded since the first update, over a changing list of tasks. Kind 6, the
 * user-initiated job's byte report, is the only one in use.
 */
public final class TransferTracker {
    public final int kind;
    private final HashMap<String, Long> lastBytes = new HashMap<>();
    private long total;

    public TransferTracker(int kind) {
        this.kind = kind;
    }

    /**
     * A task's first sighting only sets its baseline, and a task whose count drops (a restart from
     * zero) adds nothing, so bytes are never counted twice.
     */
    public long update(List tasks) {
        for (Object item : tasks) {
            DownloadTask task = (DownloadTask) item;
            // put returns the old baseline and stores the new one even when the count drops: 100
            // then 250 adds 150, a restart to 0 adds nothing, then 40 adds 40, for a total of 190.
            Long seen = lastBytes.put(task.taskId, task.bytesDone);
            if (seen != null && task.bytesDone > seen) {
                total += task.bytesDone - seen;
            }
        }
        return total;
    }
}
