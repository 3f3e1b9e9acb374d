/*
 * Writes one info-level log line tagged with the text of the given object, so a null tag is logged
 * as "null".
 */
package unnamed;

import android.util.Log;

/**
 * Marks a step in the log under a registry's tag.
 */
public final class TagSupport {
    private TagSupport() {
    }

    /** Logs message under tag (its text); returns what logcat returns, the bytes written. */
    public static int applyTag(Object tag, String message) {
        return Log.i(String.valueOf(tag), message);
    }
}
