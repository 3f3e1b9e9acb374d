// Stands in for the store of the shared_preferences Flutter plugin (not served): string values kept
// in the plugin's preferences file.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Unit;

public final class PreferencesStore {
    public final SharedPreferences preferences;

    public PreferencesStore(Context context) {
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

    /** Encodes string lists as the plugin stores them. */
    public final ListEncoder listEncoder = new ListEncoder();

    /** The plugin's list encoding: a serialized ArrayList in Base64 (without line breaks). */
    public static final class ListEncoder {
        public String encode(java.util.List list) {
            try {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
                out.writeObject(new java.util.ArrayList(list));
                out.flush();
                return android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.NO_WRAP);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
