/*
 * Forwards the tag, message and throwable to Android's Log.e, so the stack trace reaches logcat.
 */
package unnamed;

import android.util.Log;

/**
 * Logging of failures the caller has already handled, with the cause kept for the log.
 */
public final class AppLog {
    private AppLog() {
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
