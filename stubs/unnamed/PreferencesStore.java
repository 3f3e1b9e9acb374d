// Stands in for the shared_preferences Flutter plugin's SharedPreferences backend (not served): the
// preferences file a call's options name, and the list encoder.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions;

public final class PreferencesStore {
    public final Context context;

    public PreferencesStore(Context context) {
        this.context = context;
    }

    /** The file options name: the app's default preferences when they name none. */
    public SharedPreferences getPreferences(SharedPreferencesPigeonOptions options) {
        return options.fileName == null ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(options.fileName, Context.MODE_PRIVATE);
    }

    /** Encodes string lists as the plugin stores them. */
    public final ListEncoder listEncoder = new ListEncoder();
}
