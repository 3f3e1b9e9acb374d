/*
 * Immutable record. reason carries the cause string, and reschedule tells the receiver whether to
 * queue the work again after this stop.
 */
package unnamed;

/**
 * Why the system stopped an engine run (BackgroundTask kind 6): the reason reported ("network",
 * "wifi", "timeout", "turn" or "system") and whether the work should run again.
 */
public final class StopReason {
    /** The record's kind; stops build kind 12 only. */
    public final int kind;
    public final String reason;
    public final boolean reschedule;

    public StopReason(int kind, String reason, boolean reschedule) {
        this.kind = kind;
        this.reason = reason;
        this.reschedule = reschedule;
    }
}
