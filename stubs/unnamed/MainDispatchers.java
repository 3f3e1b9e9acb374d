// Stand-in for kotlinx-coroutines-android's main dispatcher (not served here): main.immediate runs
// a block at once when already on the main thread, else posts it to the main looper.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public final class MainDispatchers {
    public static final MainDispatchers main = new MainDispatchers();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public final CoroutineDispatcher immediate = new CoroutineDispatcher() {
        @Override
        public boolean isDispatchNeeded(CoroutineContext context) {
            return Looper.myLooper() != Looper.getMainLooper();
        }

        @Override
        public void dispatch(CoroutineContext context, Runnable block) {
            handler.post(block);
        }
    };
}
