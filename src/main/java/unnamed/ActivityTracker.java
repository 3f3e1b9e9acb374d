/*
 * Gives the activity of whatever ActivityBinding the mutable State holds.
 */
package unnamed;

import android.app.Activity;

/** The activity the file actions start their screens from; the plugin sets it on attach. */
public final class ActivityTracker {
    public static final class State {
        public ActivityBinding binding;
    }

    public final State state = new State();

    /**
     * Null while no binding is set; otherwise the binding's own answer.
     */
    public Activity currentActivity() {
        ActivityBinding binding = state.binding;
        return binding == null ? null : binding.getActivity();
    }
}
