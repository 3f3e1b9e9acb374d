/*
 * Groups what a stop and a later start share: the root view source, a clock, the hide decision,
 * the limiter and two MessagePools, one on the main dispatcher's handler and one on the watcher's.
 * The tasks those handlers run read and change stopped and generation. viewRef holds the last view
 * weakly, so keeping it does not keep the view alive.
 */
package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

/**
 * MainActivity's start/stop bookkeeping, built once by ActivityProvider kind 0. A stop posts a
 * StopDelayTask one second ahead; the generation tells it whether a start or another stop came in
 * between.
 */
public final class LifecycleState {
    /** Gives the root view (the decor view) or null. */
    public final Invocable rootView;
    public final Function0 clock;
    /** Says whether views are hidden once the activity has stayed stopped. */
    public final Invocable hideWhenStopped;
    public final MessagePool handler;
    public final MessagePool scheduler;
    /** Chooses the views that are hidden and shown again. */
    public final BufferLimiter limiter;
    public Reference viewRef = new WeakReference(null);
    public boolean stopped;
    public int generation;
    /** Views hidden by the last StopDelayTask, still to be shown again. */
    public int pendingCount;

    public LifecycleState(Invocable rootView, Function0 clock, Invocable hideWhenStopped, MainDispatcher dispatcher,
            BufferLimiter limiter, Watcher watcher) {
        this.rootView = rootView;
        this.clock = clock;
        this.hideWhenStopped = hideWhenStopped;
        this.handler = new MessagePool(dispatcher.handler);
        // watcher.target is cast to Handler; a target of any other type throws ClassCastException
        // here.
        this.scheduler = new MessagePool((android.os.Handler) watcher.target);
        this.limiter = limiter;
    }
}
