/*
 * An ExecutorService that forwards execution, shutdown and termination to a wrapped delegate.
 * AbstractExecutorService builds the submit methods: each one calls newTaskFor, which here always
 * creates a CallbackFutureTask, and then hands that task to execute, which passes it on to the
 * delegate. The submit overrides cast the result to CallbackFuture, so that cast depends on
 * newTaskFor's return type. close shuts down and then blocks until the delegate has terminated.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

public class DelegatingExecutorService extends AbstractExecutorService implements AutoCloseable, ExecutorService {
    public final ExecutorService delegate;

    public DelegatingExecutorService(ExecutorService delegate) {
        // Rejects a null delegate when the object is built.
        this.delegate = java.util.Objects.requireNonNull(delegate);
    }

    @Override
    public final Future submit(Runnable runnable, Object value) {
        return (CallbackFuture) super.submit(runnable, value);
    }

    @Override
    public final Future submit(Callable callable) {
        return (CallbackFuture) super.submit(callable);
    }

    @Override
    public final Future submit(Runnable runnable) {
        return (CallbackFuture) super.submit(runnable);
    }

    /**
     * Same as submit(Callable), but declared to return CallbackFuture, so callers don't need to
     * cast.
     */
    public final CallbackFuture submitTask(Callable callable) {
        return (CallbackFuture) super.submit(callable);
    }

    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return this.delegate.awaitTermination(timeout, unit);
    }

    @Override
    public final void close() {
        if ((Object) this == ForkJoinPool.commonPool()) {
            return;
        }
        boolean terminated = isTerminated();
        if (!terminated) {
            // An orderly shutdown comes first, so tasks already queued still get to run.
            shutdown();
            boolean interrupted = false;
            while (!terminated) {
                try {
                    // Waits in one-day steps and loops until termination is seen.
                    terminated = awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    // Only the first interrupt escalates to shutdownNow; later interrupts just
                    // keep the wait going.
                    if (!interrupted) {
                        shutdownNow();
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                // Sets the interrupt flag again, because catching InterruptedException had cleared
                // it.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void execute(Runnable command) {
        this.delegate.execute(command);
    }

    @Override
    public final boolean isShutdown() {
        return this.delegate.isShutdown();
    }

    @Override
    public final boolean isTerminated() {
        return this.delegate.isTerminated();
    }

    @Override
    public final RunnableFuture newTaskFor(Runnable runnable, Object value) {
        // Wraps the runnable with Executors.callable, so both newTaskFor overloads produce the
        // same task type.
        return new CallbackFutureTask(Executors.callable(runnable, value));
    }

    @Override
    public final void shutdown() {
        this.delegate.shutdown();
    }

    @Override
    public final List shutdownNow() {
        return this.delegate.shutdownNow();
    }

    @Override
    public final String toString() {
        return super.toString() + "[" + this.delegate + "]";
    }

    @Override
    public final RunnableFuture newTaskFor(Callable callable) {
        return new CallbackFutureTask(callable);
    }
}
