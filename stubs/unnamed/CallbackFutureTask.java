// Stands in for Guava's TrustedListenableFutureTask (package-private), the task that
// DelegatingExecutorService (Guava's listening decorator) wraps each submission in: a FutureTask
// whose listeners run once it is done.
package unnamed;

import com.google.common.util.concurrent.ExecutionList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public final class CallbackFutureTask extends FutureTask implements CallbackFuture {
    public final ExecutionList listeners = new ExecutionList();

    public CallbackFutureTask(Callable callable) {
        super(callable);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        listeners.add(listener, executor);
    }

    @Override
    protected void done() {
        listeners.execute();
    }
}
