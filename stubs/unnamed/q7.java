// Stands in for appcompat's AppCompatDrawableManager under its obfuscated name (appcompat is not on
// the class path here): b is its default tint mode.
package unnamed;

import android.graphics.PorterDuff;

public final class q7 {
    public static final PorterDuff.Mode b = PorterDuff.Mode.SRC_IN;

    private q7() {
    }
}
