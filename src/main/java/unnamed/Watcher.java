/*
 * Both fields are fixed at construction, and the kind decides how target is read, so the two must
 * match. For example, run for kind 14 casts target to a PendingResult, so any other target fails
 * with a ClassCastException.
 */
package unnamed;

/**
 * One callback object whose role is chosen by kind; target is what it captured (kind 9: the
 * activity's main handler).
 */
public final class Watcher implements Runnable {
    public final int kind;
    public final Object target;

    public Watcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Kind 14 (SettleReceiver's held broadcast) finishes it; the other kinds are not run. */
    @Override
    public void run() {
        if (kind != 14) {
            throw new IllegalStateException("Watcher kind " + kind + " is not a runnable");
        }
        ((android.content.BroadcastReceiver.PendingResult) target).finish();
    }
}
