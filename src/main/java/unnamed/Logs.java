/*
 * Two static wrappers that write to logcat at WARN and ERROR; error also logs the throwable's
 * stack trace.
 */
package unnamed;

import android.util.Log;

/**
 * Logcat output of the player code.
 */
public final class Logs {
    private Logs() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
