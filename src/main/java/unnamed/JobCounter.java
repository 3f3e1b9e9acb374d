/*
 * One static counter shared by every caller in the process; JobFinishedAction lowers it when a job
 * ends.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Jobs NetworkSyncer has started and that have not finished yet, across all instances.
 */
public final class JobCounter {
    public static final AtomicInteger count = new AtomicInteger();

    private JobCounter() {
    }
}
