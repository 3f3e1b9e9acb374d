/*
 * Holds a constant set of exit statuses, currently just 9, that mark a process the system killed.
 * The exit recovery reads this set.
 */
package unnamed;

import java.util.Set;

/** What the exit recovery reads of how the last process ended. */
public final class ExitReasons {
    /** R8's handle that loads this holder; it carries no data. */
    public static final HostTag tag = new HostTag();

    /**
     * Exit statuses of a process the system killed outright: signal 9 (SIGKILL), as a low-memory
     * or power-saving kill reports it.
     */
    public static final Set<Integer> crashCodes = CollectionUtils.setOf(new Integer[]{9});

    private ExitReasons() {
    }
}
