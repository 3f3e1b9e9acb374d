/*
 * Builds the executor that runs coordinator loops. With no core threads and a SynchronousQueue,
 * each submit goes to an idle thread or starts a new one. Work never waits in a queue, and the
 * thread count has no practical cap.
 */
package unnamed;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * OkHttp's TaskRunner.RealBackend (a copy, like TaskRunner): coordinator threads come from a
 * cached pool whose idle threads end after 60 s.
 */
public final class TaskBackend {
    public final ThreadPoolExecutor executor;

    public TaskBackend(ThreadFactory threadFactory) {
        this.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), threadFactory);
    }
}
