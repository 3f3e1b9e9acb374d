/*
 * A mutable box, so the runnable can be set or cleared after the holder is shared.
 */
package unnamed;

/** Holds one runnable that TaskRunnable kind 5 runs once and then clears. */
public final class PendingRunnable {
    public Runnable pending;
}
