/*
 * Runs the runner's due tasks one at a time until nextTask returns none, which ends this
 * coordinator. Each task is taken under the runner's monitor and run outside it, so other threads
 * can schedule work meanwhile. If a task throws, this same loop is first resubmitted to the
 * backend's executor under that monitor, and only then does the exception leave run.
 */
package unnamed;

/**
 * TaskRunner's coordinator (kind 7, the only kind the tree builds): runs due tasks until none is
 * ready. A task that throws ends this thread, so the loop is handed to a new one first.
 */
public final class SwitchingRunnable implements Runnable {
    public final int kind;
    public final TaskRunner runner;

    public SwitchingRunnable(int kind, TaskRunner runner) {
        this.kind = kind;
        this.runner = runner;
    }

    @Override
    public void run() {
        while (true) {
            QueuedTask task;
            synchronized (this.runner) {
                task = this.runner.nextTask();
            }
            if (task == null) {
                return;
            }
            boolean completed = false;
            try {
                this.runner.runTask(task);
                completed = true;
            } finally {
                // Only a throwing task leaves completed false; the resubmitted loop picks up the
                // next due task while the exception ends this thread.
                if (!completed) {
                    synchronized (this.runner) {
                        this.runner.backend.executor.execute(this);
                    }
                }
            }
        }
    }
}
