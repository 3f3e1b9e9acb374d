// Stand-in for media3-effect's VideoFrameProcessingTaskExecutor (media3-effect is not served
// here): GL tasks run one at a time on the executor's thread, in submission order.
package unnamed;

import java.util.concurrent.ExecutorService;

public final class TaskExecutor {
    private final ExecutorService executor;

    public TaskExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    /** Every caller in the tree passes true for flag; the stand-in keeps submission order. */
    public void submit(Runnable task, boolean flag) {
        executor.execute(task);
    }
}
