/*
 * Immutable one-field record; a newer progress report is stored as a new instance.
 */
package unnamed;

/**
 * When a running job last reported progress, for the status report's ago_ms.
 */
public final class PersistHold {
    public final long stampMs;

    public PersistHold(long stampMs) {
        this.stampMs = stampMs;
    }
}
