/*
 * Two static forwarders to WorkManager's Logger: get returns the logger WorkManager currently has
 * installed, and tagWithPrefix builds a tag.
 */
package unnamed;

import androidx.work.Logger;

/**
 * WorkManager's logger (androidx.work.Logger) under the name the files give it.
 */
public final class WorkLogger {
    private WorkLogger() {
    }

    public static Logger get() {
        return Logger.get();
    }

    /** "WM-" + tag, cut to logcat's limit, as WorkManager tags its own logs. */
    public static String tagWithPrefix(String tag) {
        return Logger.tagWithPrefix(tag);
    }
}
