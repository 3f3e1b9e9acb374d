/*
 * Keeps an output's listeners in a copy-on-write list, so listeners can be added or removed while
 * an event is being delivered. Each delivery walks a snapshot of the list and calls the listeners
 * on the caller's thread, in the order they were added.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An audio output's listener set (media3's ListenerSet as the newer AudioTrackAudioOutput builds
 * it): bound to the thread that created the output, which alone sends events.
 */
public final class ThreadChecker {
    /** Hears the output's events by kind. */
    public interface Listener {
        void onEvent(int kind);
    }

    public final Thread thread;
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public ThreadChecker(Thread thread) {
        this.thread = thread;
    }

    /** Delivers the event to every listener now; eventFlag -1 (C.INDEX_UNSET) marks no flag. */
    public void sendEvent(int eventFlag, EventInvoker event) {
        // Only the event's kind reaches each listener.
        for (Listener listener : listeners) {
            listener.onEvent(event.kind);
        }
    }
}
