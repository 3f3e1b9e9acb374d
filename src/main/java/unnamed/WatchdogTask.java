/*
 * The session sits in a separate mutable Container typed as Object, so it can be set after the
 * task is built; elapsedMs starts at 0.
 */
package unnamed;

/** Counts the time a session has gone without progress; TaskRunnable kind 9 flags it as stalled. */
public final class WatchdogTask {
    public static final class Container {
        /** A SessionFlags. */
        public Object session;
    }

    public final Container container;
    public long elapsedMs;

    public WatchdogTask(Container container) {
        this.container = container;
    }
}
