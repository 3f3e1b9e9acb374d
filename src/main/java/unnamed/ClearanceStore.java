/*
 * Loads the record once at construction and writes it back on save. The record field and the file
 * are kept separately, so a caller must update both.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad clearance kept across restarts in its own preferences file. record is the value in use;
 * callers replace it and save it under this object's lock.
 */
public final class ClearanceStore {
    public final SharedPreferences prefs;
    public volatile ClearanceRecord record;

    public ClearanceStore(Context context) {
        this.prefs = context.getSharedPreferences("usu_clearance", Context.MODE_PRIVATE);
        // A fresh install has none of the keys and reads as never cleared, unlocked and
        // unconfirmed.
        this.record = new ClearanceRecord(prefs.getLong("clearedAt", 0L), prefs.getBoolean("locked", false),
                prefs.getBoolean("confirmed", false));
    }

    public void save(ClearanceRecord r) {
        // apply writes in the background and returns at once, so a failed write is not reported to
        // the caller.
        prefs.edit().putLong("clearedAt", r.clearedAt).putBoolean("locked", r.locked)
                .putBoolean("confirmed", r.confirmed).apply();
    }
}
