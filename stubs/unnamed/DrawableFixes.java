// Stands in for the one member of appcompat's DrawableUtils that FlexibleHolder calls and the served
// class keeps package-private: fixDrawable (parseTintMode, which is public, is the served one).
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;

public final class DrawableFixes {
    private DrawableFixes() {
    }

    /** API 21's VectorDrawable and API 29-30's ColorStateListDrawable draw a stale state until it changes once. */
    public static void fixDrawable(Drawable drawable) {
        String className = drawable.getClass().getName();
        if ((Build.VERSION.SDK_INT == 21 && "android.graphics.drawable.VectorDrawable".equals(className))
                || (Build.VERSION.SDK_INT >= 29 && Build.VERSION.SDK_INT < 31
                && "android.graphics.drawable.ColorStateListDrawable".equals(className))) {
            int[] state = drawable.getState();
            drawable.setState(state == null || state.length == 0 ? new int[]{android.R.attr.state_checked} : new int[0]);
            drawable.setState(state);
        }
    }
}
