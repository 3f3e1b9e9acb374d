/*
 * Stateless static helpers; deviceInfo is built once, when the class is loaded.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Device and thread helpers of the media player.
 */
public final class PlatformUtil {
    /** Attached to playback errors and logs, to tell devices apart in reports. */
    public static final String deviceInfo =
            Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;

    private PlatformUtil() {
    }

    /** On the calling thread's looper if it has one, so callbacks come back where they were set up; else on the main looper. */
    public static Handler createHandler(Handler.Callback callback) {
        Looper looper = Looper.myLooper();
        // So on a thread without a looper, callbacks run on the main thread, not on the calling
        // thread.
        return new Handler(looper != null ? looper : Looper.getMainLooper(), callback);
    }
}
