/*
 * Two fixed sets of pause reason strings; "crash" is in NO_HINT and absent from autoResumable, so
 * a crash pause gets no hint and is not resumed automatically.
 */
package unnamed;

import java.util.Set;

/**
 * Pause reasons as the notifications treat them: after a crash the job starts over, so its notice
 * gets no "picks up where it left off" hint.
 */
public final class PauseReasons {
    public static final Set NO_HINT = CollectionUtils.setOf(new String[]{"crash"});
    /** Pauses the engine may end by itself (the monitor's auto-resume): not the user's, nor a crash's. */
    public static final Set autoResumable = CollectionUtils.setOf(new String[]{"network", "wifi", "timeout", "turn", "system", "stop", "os_stop", "adblock"});

    private PauseReasons() {
    }
}
