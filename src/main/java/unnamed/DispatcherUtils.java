/*
 * Wraps an Executor as a CoroutineDispatcher, so coroutines dispatched through it run as tasks on
 * that executor.
 */
package unnamed;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

/**
 * kotlinx's Executor.asCoroutineDispatcher() as a static call.
 */
public final class DispatcherUtils {
    private DispatcherUtils() {
    }

    public static CoroutineDispatcher asCoroutineDispatcher(Executor executor) {
        return ExecutorsKt.from(executor);
    }
}
