/*
 * A plain mutable holder; stalled starts false until set.
 */
package unnamed;

/** Flags of a session that its watchdog sets. */
public final class SessionFlags {
    public boolean stalled;
}
