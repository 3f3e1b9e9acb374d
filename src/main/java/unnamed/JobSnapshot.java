/*
 * An immutable record that JobStore.read hands to its callers. Its fields mirror the JSON keys
 * jobs, bootCount, versionCode, pid and savedAt, and bootCount is -1 when the file lacked it. The
 * jobs list is kept as given, not copied.
 */
package unnamed;

import java.util.List;

/**
 * What jobs.json holds: the jobs, and the process facts at the time of the write that the next
 * start compares to tell how the last process ended (boot count, app version, pid).
 */
public final class JobSnapshot {
    public final List jobs;
    public final int bootCount;
    public final long versionCode;
    public final int pid;
    public final long savedAt;

    public JobSnapshot(List jobs, int bootCount, long versionCode, int pid, long savedAt) {
        this.jobs = jobs;
        this.bootCount = bootCount;
        this.versionCode = versionCode;
        this.pid = pid;
        this.savedAt = savedAt;
    }
}
