/*
 * Holds the set of job states that count as interrupted, and the step that moves such a job to
 * paused.
 */
package unnamed;

import java.util.Set;

/** How the exit recovery treats jobs the end of the last process interrupted. */
public final class ReasonTables {
    /** The states an ended process interrupts: a transfer was running or waiting for its turn. */
    public static final Set<String> terminalStates = CollectionUtils.setOf(new String[]{"running", "waiting"});

    private ReasonTables() {
    }

    /** Stops the job for the user to resume: paused by reason ("restart", "update", "crash"). */
    public static void markTerminal(DownloadTask task, String reason) {
        task.state = "paused";
        // Clearing phase and waitFor leaves no stale step or wait reason on the paused job, so
        // pausedBy alone records why it stopped.
        task.phase = "";
        task.waitFor = "";
        task.pausedBy = reason;
    }
}
