/*
 * An immutable triple naming why a sync runs; all three fields are final and set only by the
 * constructor.
 */
package unnamed;

/**
 * Why NetworkSyncer syncs: reason is the network cause ("network", "wifi", "timeout", ...),
 * state the app state whose work is paused ("background", or "" for none), detail the
 * parameters logged with those pauses.
 */
public final class SyncTrigger {
    public final String reason;
    public final String state;
    public final String detail;

    public SyncTrigger(String reason, String state, String detail) {
        this.reason = reason;
        this.state = state;
        this.detail = detail;
    }
}
