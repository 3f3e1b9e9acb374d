// Stand-in for the Flutter embedding's activity binding (FlutterEngineConnectionRegistry's
// FlutterEngineActivityPluginBinding; not served here): the attached activity, the listeners the
// plugins add, and the activity's results handed on to them.
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;

public class ActivityBindingImpl implements ActivityBinding {
    public final Activity activity;
    /** The plugins' ActivityResultListener objects. */
    public final HashSet<Object> activityResultListeners = new HashSet<>();
    /** The plugins' RequestPermissionsResultListener objects. */
    public final HashSet<Object> permissionsResultListeners = new HashSet<>();

    public ActivityBindingImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public void addActivityResultListener(Object listener) {
        activityResultListeners.add(listener);
    }

    public void removeActivityResultListener(Object listener) {
        activityResultListeners.remove(listener);
    }

    /** addRequestPermissionsResultListener, under the name the plugins call. */
    public void addListener(Object listener) {
        permissionsResultListeners.add(listener);
    }

    public void removeListener(Object listener) {
        permissionsResultListeners.remove(listener);
    }

    /** Every listener is offered the result, as the embedding does; true when one took it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean consumed = false;
        // A copy: a listener may remove itself while answering.
        for (Object listener : new ArrayList<>(activityResultListeners)) {
            consumed = ((ActivityResultListener) listener).onActivityResult(requestCode, resultCode, data) || consumed;
        }
        return consumed;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean consumed = false;
        for (Object listener : new ArrayList<>(permissionsResultListeners)) {
            consumed = ((RequestPermissionsResultListener) listener)
                    .onRequestPermissionsResult(requestCode, permissions, grantResults) || consumed;
        }
        return consumed;
    }
}
