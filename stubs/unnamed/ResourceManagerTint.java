// Stands in for the one member of appcompat's ResourceManagerInternal that FlexibleHolder calls and
// the served class keeps package-private: tintDrawable. The colour
// filter comes from the served class's public filter cache.
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.TintInfo;

public final class ResourceManagerTint {
    private ResourceManagerTint() {
    }

    /** Tints a mutated copy, so drawables shared through the resource cache keep their colour. */
    public static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        int[] drawableState = drawable.getState();
        if (drawable.mutate() != drawable) {
            return;
        }
        // Mutating a stateful LayerDrawable loses its state; it is set again.
        if (drawable instanceof LayerDrawable && drawable.isStateful()) {
            drawable.setState(new int[0]);
            drawable.setState(drawableState);
        }
        if (tint.mHasTintList || tint.mHasTintMode) {
            ColorStateList list = tint.mHasTintList ? tint.mTintList : null;
            PorterDuff.Mode mode = tint.mHasTintMode ? tint.mTintMode : DrawableManagerDefaults.DEFAULT_MODE;
            drawable.setColorFilter(list == null || mode == null ? null
                    : ResourceManagerInternal.getPorterDuffColorFilter(list.getColorForState(state, Color.TRANSPARENT), mode));
        } else {
            drawable.clearColorFilter();
        }
        if (Build.VERSION.SDK_INT <= 23) {
            drawable.invalidateSelf();
        }
    }
}
