// Stand-in for the shared_preferences plugin's SharedPreferences backend (a Flutter plugin not
// served here): the preferences file the plugin keeps.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesHolder {
    public final Context context;

    public PreferencesHolder(Context context) {
        this.context = context;
    }

    public SharedPreferences preferences() {
        return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }
}
