// Stands in for appcompat's AppCompatResources under its obfuscated name (appcompat is not on the
// class path here): B is getDrawable, handed on to core.
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class cy {
    private cy() {
    }

    public static Drawable B(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
