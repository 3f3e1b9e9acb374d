/*
 * One static warn that writes at WARN level to logcat under the given tag.
 */
package unnamed;

import android.util.Log;

/**
 * Logging of recoverable problems: the caller carries on with a fallback value.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
