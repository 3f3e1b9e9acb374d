/*
 * Both calls return nothing, so a holder reports no failure to its caller.
 */
package unnamed;

/**
 * Keeps a lock while work runs: each renewal extends the hold, release drops it.
 */
public interface WakeLockHolder {
    void renewWakeLock();

    void release();
}
