// Stands in for androidx.core's ViewCompat.Api21Impl.callCompatInsetAnimationCallback (private
// there): before API 30 the insets also go to the view's inset-animation callback, kept in a view
// tag.
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class InsetAnimationCallbacks {
    private InsetAnimationCallbacks() {
    }

    public static void callCompatInsetAnimationCallback(WindowInsets insets, View view) {
        View.OnApplyWindowInsetsListener callback = (View.OnApplyWindowInsetsListener)
                view.getTag(androidx.core.R.id.tag_window_insets_animation_callback);
        if (callback != null) {
            callback.onApplyWindowInsets(view, insets);
        }
    }
}
