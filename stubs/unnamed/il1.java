// Stands in for appcompat's ResourceManagerInternal under its obfuscated name (appcompat is not on
// the class path here): i is tintDrawable.
package unnamed;

import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class il1 {
    private il1() {
    }

    /** Tints a mutated copy, so drawables shared through the resource cache keep their colour. */
    public static void i(Drawable drawable, ok tint, int[] state) {
        if (drawable.mutate() != drawable) {
            return;
        }
        if (tint.mHasTintList || tint.mHasTintMode) {
            android.graphics.PorterDuff.Mode mode = tint.mHasTintMode ? tint.mTintMode : q7.b;
            if (tint.mHasTintList && tint.mTintList != null && mode != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(tint.mTintList.getColorForState(state, 0), mode));
            } else {
                drawable.setColorFilter(null);
            }
        } else {
            drawable.clearColorFilter();
        }
    }
}
