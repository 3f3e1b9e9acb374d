/*
 * Resolves private Activity fields and ActivityThread methods once, when the class is first used,
 * and exposes them with setAccessible already applied, alongside a main-looper Handler. Each
 * lookup turns every failure into null, so users must check each handle before calling it.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The reflective handles androidx.core's activity recreation uses below API 28 (its own class is
 * not public). Any handle the platform lacks stays null, and the caller falls back to recreate().
 */
public final class ActivityHooks {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /** Activity.mMainThread: the ActivityThread that owns the activity. */
    public static final Field records = field("mMainThread");
    /** Activity.mToken: the activity's binder token. */
    public static final Field tokens = field("mToken");
    /**
     * The two stop overloads are looked up by exact parameter types; either may come back null
     * where that signature does not exist.
     */
    public static final Method stopHook = method("performStopActivity", android.os.IBinder.class, boolean.class, String.class);
    public static final Method legacyStopHook = method("performStopActivity", android.os.IBinder.class, boolean.class);
    /** ActivityThread.requestRelaunchActivity, needed on API 26 and 27 only. */
    public static final Method method = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
            ? method("requestRelaunchActivity", android.os.IBinder.class, java.util.List.class, java.util.List.class,
                    int.class, boolean.class, android.content.res.Configuration.class,
                    android.content.res.Configuration.class, boolean.class, boolean.class)
            : null;

    private ActivityHooks() {
    }

    /**
     * Catching Throwable also covers a refused setAccessible, so no failure escapes static
     * initialization.
     */
    private static Field field(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... parameterTypes) {
        try {
            // If Class.forName fails, every method handle comes back null.
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }
}
