// Stands in for androidx.arch.core's DefaultTaskExecutor as ObservableValue reaches into it: the
// main-thread handler, made once under the lock.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class DefaultExecutor {
    public final Object lock = new Object();
    public volatile Handler mainHandler;

    /** An asynchronous handler: its messages don't wait behind sync barriers. */
    public static Handler createHandler(Looper looper) {
        // Always calls Handler.createAsync, which needs API 28; the library falls back on older
        // releases.
        return Handler.createAsync(looper);
    }
}
