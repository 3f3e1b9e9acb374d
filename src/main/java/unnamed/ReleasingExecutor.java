/*
 * Runs tasks on a wrapped ExecutorService and pairs it with the callback that shuts it down;
 * execute only forwards the task and never invokes the release callback.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * The loader's executor and what releasing it means (shutting it down), as media3's
 * ReleasableExecutor keeps them.
 */
public final class ReleasingExecutor implements Executor {
    public final ExecutorService executor;
    public final SharedLambda releaseCallback;

    public ReleasingExecutor(ExecutorService executor, SharedLambda releaseCallback) {
        this.executor = executor;
        this.releaseCallback = releaseCallback;
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
