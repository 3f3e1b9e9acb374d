/*
 * Plain mutable fields with no logic; active, counts and waiters must be changed together under
 * that one monitor so that they agree with each other.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One key's permit state: permits held (active), permits per owner (counts) and waiters in
 * arrival order. Guarded by the limiter's monitor.
 */
public final class KeyQueue {
    public final String key;
    public final ArrayList waiters = new ArrayList();
    public final HashMap counts = new HashMap();
    public int active;

    public KeyQueue(String key) {
        this.key = key;
    }
}
