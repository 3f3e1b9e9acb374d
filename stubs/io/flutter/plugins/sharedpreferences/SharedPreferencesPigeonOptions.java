// Stands in for the shared_preferences Flutter plugin's SharedPreferencesPigeonOptions (its pigeon
// message; not served): which preferences file a call of the plugin's async API works on.
package io.flutter.plugins.sharedpreferences;

public final class SharedPreferencesPigeonOptions {
    /** The file's name; null is the app's default preferences. */
    public final String fileName;
    public final boolean useDataStore;

    public SharedPreferencesPigeonOptions(String fileName, boolean useDataStore) {
        this.fileName = fileName;
        this.useDataStore = useDataStore;
    }
}
