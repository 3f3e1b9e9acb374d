/*
 * Pairs a final Handler with a final int kind, both set once at construction.
 */
package unnamed;

import android.os.Handler;

/**
 * Posts to the main thread through the handler it was given (kind 1: the activity's).
 */
public final class MainDispatcher {
    public final int kind;
    public final Handler handler;

    public MainDispatcher(int kind, Handler handler) {
        this.kind = kind;
        this.handler = handler;
    }
}
