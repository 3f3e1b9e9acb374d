// Stands in for the store of the shared_preferences Flutter plugin (not served): string values kept
// in the plugin's preferences file.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions;

import kotlin.Unit;

public final class PreferencesStore {
    public final Context context;
    public final SharedPreferences preferences;

    public PreferencesStore(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * The write is committed before this returns, so it never suspends. The continuation is typed
     * Object: Kotlin would read a trailing Continuation as a suspend call.
     */
    public Object setString(String key, String value, Object continuation) {
        preferences.edit().putString(key, value).commit();
        return Unit.INSTANCE;
    }

    /** The file options name: the app's default preferences when they name none. */
    public SharedPreferences getPreferences(SharedPreferencesPigeonOptions options) {
        return options.fileName == null ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(options.fileName, Context.MODE_PRIVATE);
    }

    /** Encodes string lists as the plugin stores them. */
    public final ListEncoder listEncoder = new ListEncoder();
}
