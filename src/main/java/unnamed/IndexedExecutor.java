package unnamed;

import android.os.Handler;

import androidx.media3.common.util.HandlerWrapper;

import java.util.concurrent.Executor;

/**
 * An Executor that posts to a handler's thread: kind 2 holds a Handler, kind 0 a media3
 * HandlerWrapper.
 */
public final class IndexedExecutor implements Executor {
    public final int kind;
    public final Object handler;

    public IndexedExecutor(int kind, Handler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    public IndexedExecutor(int kind, HandlerWrapper handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void execute(Runnable task) {
        if (handler instanceof Handler) {
            ((Handler) handler).post(task);
        } else {
            ((HandlerWrapper) handler).post(task);
        }
    }
}
