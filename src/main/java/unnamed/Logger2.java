/*
 * get always returns one shared instance at INFO, so its warning calls are written and its debug
 * calls dropped. tagFor builds prefixed tags independently of any instance, and item, generator
 * and target are plain mutable fields that logging never reads.
 */
package unnamed;

import android.util.Log;

/**
 * The background-work logger (get().warning(tag, msg)); instances are also used as plain
 * holders through item, generator and target.
 */
public final class Logger2 {
    /** Longest tag logcat accepts. */
    private static final int MAX_TAG_LENGTH = 23;
    private static final String TAG_PREFIX = "WM-";

    private static final Logger2 INSTANCE = new Logger2(Log.INFO);

    /** Messages below this priority are dropped, so debug chatter stays out of release logs. */
    public final int minLevel;

    /** Holder roles: the menu item, the native image generator and the owning service state. */
    public Object item;
    public Object generator;
    public Object target;

    public Logger2(int minLevel) {
        this.minLevel = minLevel;
    }

    public static Logger2 get() {
        return INSTANCE;
    }

    /** "WM-" + tag, cut so the whole tag stays within logcat's limit. */
    public static String tagFor(String tag) {
        // room is 23 - 3 = 20: a 25-character tag keeps its first 20 characters, giving a
        // 23-character result.
        int room = MAX_TAG_LENGTH - TAG_PREFIX.length();
        return TAG_PREFIX + (tag.length() > room ? tag.substring(0, room) : tag);
    }

    public void warning(String tag, String message) {
        // Android priorities rise from DEBUG 3 through INFO 4 to WARN 5, so a lower minLevel lets
        // more through.
        if (minLevel <= Log.WARN) {
            Log.w(tag, message);
        }
    }

    public void debug(String tag, String message) {
        if (minLevel <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    /** Logcat writes through at once, so there is nothing buffered to push out. */
    public void flush() {
    }
}
