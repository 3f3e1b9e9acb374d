// Stand-in for the Flutter embedding's activity binding (FlutterEngineConnectionRegistry's
// ActivityPluginBinding; not served here): the attached activity and its result listeners.
package unnamed;

import android.app.Activity;

import java.util.HashSet;

public class ActivityBindingImpl {
    public final Activity activity;
    /** The plugins' ActivityResultListener objects. */
    public final HashSet<Object> activityResultListeners = new HashSet<>();

    public ActivityBindingImpl(Activity activity) {
        this.activity = activity;
    }

    public void addActivityResultListener(Object listener) {
        activityResultListeners.add(listener);
    }

    public void removeActivityResultListener(Object listener) {
        activityResultListeners.remove(listener);
    }
}
