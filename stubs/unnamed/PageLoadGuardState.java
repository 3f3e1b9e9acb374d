// Stands in for androidx.datastore-preferences' MutablePreferences as CopyStateLambda reaches into
// it: the served class keeps its constructor internal and its frozen flag private. Its entries,
// and the flag that, once set, marks them no longer to be changed.
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PageLoadGuardState {
    /** Holds the frozen flag. */
    public static final class Guard {
        public final AtomicBoolean flag;

        Guard(boolean frozen) {
            this.flag = new AtomicBoolean(frozen);
        }
    }

    public final Map<Object, Object> entries;
    public final Guard guard;

    public PageLoadGuardState(Map<Object, Object> entries, boolean startFrozen) {
        this.entries = entries;
        this.guard = new Guard(startFrozen);
    }

    /** A read-only copy of the entries. */
    public Map<Object, Object> asMap() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(this.entries));
    }
}
