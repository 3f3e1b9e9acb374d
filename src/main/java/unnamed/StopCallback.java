/*
 * Carries only its kind number; the receiver picks its behavior by that number.
 */
package unnamed;

/**
 * The callback UidtService hands to its job state with a stop signal. Kind 3, the job-service stop,
 * is the only one in use.
 */
public final class StopCallback {
    public final int kind;

    public StopCallback(int kind) {
        this.kind = kind;
    }
}
