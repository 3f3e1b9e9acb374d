package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * MainActivity's start/stop bookkeeping, built once by ActivityProvider kind 0. A stop posts a
 * StopDelayTask one second ahead; the generation tells it whether a start or another stop came in
 * between.
 */
public final class LifecycleState {
    /** Gives the root view (the decor view) or null. */
    public final Callable2 rootView;
    public final Clock2 clock;
    /** Says whether views are hidden once the activity has stayed stopped. */
    public final Callable2 hideWhenStopped;
    public final MessagePool handler;
    public final MessagePool scheduler;
    /** Chooses the views that are hidden and shown again. */
    public final BufferLimiter limiter;
    public Reference viewRef = new WeakReference(null);
    public boolean stopped;
    public int generation;
    /** Views hidden by the last StopDelayTask, still to be shown again. */
    public int pendingCount;

    public LifecycleState(Callable2 rootView, Clock2 clock, Callable2 hideWhenStopped, MainDispatcher dispatcher,
            BufferLimiter limiter, Watcher watcher) {
        this.rootView = rootView;
        this.clock = clock;
        this.hideWhenStopped = hideWhenStopped;
        this.handler = new MessagePool(dispatcher.handler);
        this.scheduler = new MessagePool((android.os.Handler) watcher.target);
        this.limiter = limiter;
    }
}
