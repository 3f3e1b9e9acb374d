/*
 * Static logger with no state; every message goes to logcat under one fixed tag.
 */
package unnamed;

import android.util.Log;

/**
 * Logging of the HTTP client, with its INFO/WARN levels mapped to Android priorities.
 */
public final class Platform {
    public static final int INFO = 4;
    public static final int WARN = 5;

    private static final String TAG = "OkHttp";

    private Platform() {
    }

    public static void log(String message, int level, Throwable error) {
        // Any level other than WARN, unknown values included, logs at INFO.
        int priority = level == WARN ? Log.WARN : Log.INFO;
        if (error != null) {
            // The stack trace joins the message on a new line, so both land in one log entry.
            message = message + '\n' + Log.getStackTraceString(error);
        }
        Log.println(priority, TAG, message);
    }
}
