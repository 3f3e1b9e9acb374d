/*
 * Maps a small integer index to a preferences key and reads that key as a long, 0 when absent.
 * Only indexes 0 and 5 have keys; any other index throws IllegalArgumentException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * Small numeric settings, read by index, kept in the engine's preferences file. A setting never
 * written reads as 0: no ad timeout is scheduled and the retry count stays 0.
 */
public final class SettingsStore {
    /**
     * These are indexes, not the settings themselves: each selects a key in key().
     */
    public static final int AD_TIMEOUT_MS = 0;
    public static final int RETRY_COUNT = 5;

    /** Reads go to disk, so callers switch to this dispatcher first. */
    public final CoroutineDispatcher dispatcher = Dispatchers.getIO();
    public final SharedPreferences preferences;

    public SettingsStore(Context context) {
        this.preferences = context.getSharedPreferences("usu_engine", Context.MODE_PRIVATE);
    }

    public long read(int index) {
        // Reads from disk on the caller's thread; getLong throws ClassCastException if the key
        // holds a non-long value.
        return preferences.getLong(key(index), 0L);
    }

    private static String key(int index) {
        switch (index) {
            case AD_TIMEOUT_MS:
                return "adTimeoutMs";
            case RETRY_COUNT:
                return "retryCount";
            default:
                throw new IllegalArgumentException("no setting " + index);
        }
    }
}
