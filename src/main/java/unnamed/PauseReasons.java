package unnamed;

import java.util.Set;

/**
 * Pause reasons as the notifications treat them: after a crash the job starts over, so its notice
 * gets no "picks up where it left off" hint.
 */
public final class PauseReasons {
    public static final Set NO_HINT = CollectionUtils.setOf(new String[]{"crash"});

    private PauseReasons() {
    }
}
