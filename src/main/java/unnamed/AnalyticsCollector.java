/*
 * An abstract base that only stores its Flusher; subclasses supply the current event time and
 * deliver each ListenerAction for an event flag.
 */
package unnamed;

import androidx.media3.exoplayer.analytics.AnalyticsListener;

/**
 * The player's analytics collector (media3's DefaultAnalyticsCollector) as the player runnables
 * use it: an event goes to every listener, then flusher sends queued events out.
 */
public abstract class AnalyticsCollector {
    /**
     * A single-method interface, so a lambda or method reference can serve as the flusher.
     */
    public interface Flusher {
        void flush();
    }

    public final Flusher flusher;

    protected AnalyticsCollector(Flusher flusher) {
        this.flusher = flusher;
    }

    /** The event time of the current playing period. */
    public abstract AnalyticsListener.EventTime getEventTime();

    public abstract void notifyListeners(AnalyticsListener.EventTime eventTime, int eventFlag, ListenerAction action);
}
