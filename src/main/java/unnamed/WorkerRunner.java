/*
 * TAG is computed once, when the class loads. awaitResult forwards to the suspending awaitWithin,
 * so it can return the coroutine suspension marker instead of the worker's result.
 */
package unnamed;

import androidx.work.ListenableWorker;
import androidx.work.Logger;
import androidx.work.impl.WorkerWrapperKt;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.coroutines.Continuation;

/**
 * work-runtime's WorkerWrapper helpers: its log tag, and awaiting a worker's future, which also
 * stops the worker when the awaiting coroutine is cancelled.
 */
public final class WorkerRunner {
    public static final String TAG = Logger.tagWithPrefix("WorkerWrapper");

    private WorkerRunner() {
    }

    public static Object awaitResult(ListenableFuture future, ListenableWorker worker, Continuation continuation) {
        return WorkerWrapperKt.awaitWithin(future, worker, continuation);
    }
}
