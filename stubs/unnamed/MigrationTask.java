// Stand-in for flutter_secure_storage's cipher migration state (a Flutter plugin's class; not
// served here): the storage being migrated, its preferences and who hears the outcome.
package unnamed;

import android.content.SharedPreferences;

public final class MigrationTask {
    public final TaskHolder callback;
    public final SecureStorage storage;
    public final SharedPreferences preferences;

    public MigrationTask(TaskHolder callback, SecureStorage storage, SharedPreferences preferences) {
        this.callback = callback;
        this.storage = storage;
        this.preferences = preferences;
    }
}
