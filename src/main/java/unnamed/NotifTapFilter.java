package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Drops a repeat of the same tag and key within WINDOW_MS (a double tap, a launch intent delivered
 * twice). The arguments of the constructor are the default mask of its two defaulted settings.
 */
public final class NotifTapFilter {
    public static final long WINDOW_MS = 1500L;
    public static final int MAX_KEYS = 32;
    private final LinkedHashMap seen = new LinkedHashMap();

    public NotifTapFilter(int defaults, boolean marker) {
    }

    /** True when tag and key were not accepted within the window before nowMs. */
    public final synchronized boolean accept(long nowMs, String tag, String key) {
        String entry = tag + '\u0000' + key;
        Long last = (Long) seen.remove(entry);
        if (last != null && nowMs - last < WINDOW_MS) {
            // The first time stays, so a steady stream of repeats cannot stretch the window.
            seen.put(entry, last);
            return false;
        }
        seen.put(entry, nowMs);
        Iterator it = seen.entrySet().iterator();
        while (seen.size() > MAX_KEYS && it.hasNext()) {
            it.next();
            it.remove();
        }
        return true;
    }
}
