/*
 * The handler is bound to the main looper at construction on whatever thread builds the bridge, so
 * tasks posted to it run on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls into the Dart side, which is reached only from the main thread: handler posts there and
 * channel carries the call.
 */
public final class MainThreadBridge {
    public final Handler handler;
    public final MethodChannel channel;

    public MainThreadBridge(MethodChannel channel) {
        this.handler = new Handler(Looper.getMainLooper());
        this.channel = channel;
    }
}
