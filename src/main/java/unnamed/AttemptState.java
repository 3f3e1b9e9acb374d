/*
 * Mutable per-attempt counters with no locking of their own. The three-argument constructor
 * restores only nextSeq and the two timestamps, so step counts and recent steps start empty and
 * the cap fields start at zero.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * TraceLog's bookkeeping for one attempt: the next sequence number, the times of its first and
 * last events, and the per-step counts that cap how many events it may write.
 */
public final class AttemptState {
    public int nextSeq;
    /** Time of the first event; 0 until one is recorded. */
    public long firstT;
    public long lastT;
    /**
     * Boxed Integer counts keyed by step name; a step not yet seen has no entry rather than a 0.
     */
    public final HashMap<String, Integer> stepCounts = new HashMap<>();
    /** The last few non-heartbeat steps, for the "capped" report. */
    public final ArrayDeque<String> recentSteps = new ArrayDeque<>();
    public boolean cappedReported;
    /** Events dropped past the cap, reported with the next terminal event. */
    public int capDrops;

    public AttemptState() {
    }

    /** As restored from trace_seq.json: [nextSeq, firstT, lastT]. */
    public AttemptState(int nextSeq, long firstT, long lastT) {
        this.nextSeq = nextSeq;
        this.firstT = firstT;
        this.lastT = lastT;
    }
}
